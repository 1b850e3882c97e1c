/*
 * Waits a quarter second, then reports closing with false.
 */
package app.onboarding

import kotlinx.coroutines.delay

internal suspend fun closeAfterDelay(onClose: (Boolean) -> Unit) {
    // Cancelling the calling coroutine during this wait skips the onClose call.
    delay(250)
    onClose(false)
}
