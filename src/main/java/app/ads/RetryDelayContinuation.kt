/*
 * Suspends for retryBaseDelay times two to the power of the retry count, bumping that count, then
 * calls onRetry.
 */
package app.ads

import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

suspend fun retryAfterDelay(retryCount: AtomicInteger, adsManager: AdsManager, onRetry: () -> Unit) {
    val delayMillis = adsManager.retryBaseDelay * 2.0.pow(retryCount.getAndIncrement()).toFloat()
    delay(delayMillis.toLong())
    onRetry.invoke()
}
