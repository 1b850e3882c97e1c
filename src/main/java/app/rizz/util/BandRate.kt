/*
 * For each RizzType, reads the stored copy-click and rizz counts and logs the copy rate as a
 * "copy_rate" event with a band label.
 */
package app.rizz.util

import app.analytics.AnalyticsLogger
import kotlinx.coroutines.delay
import app.prefs.PreferenceStore

suspend fun trackingCopyRate(prefs: PreferenceStore) {
    RizzType.values().forEach { type ->
        val click = prefs.getInt(CopyEventName(type).eventName())
        val rizz = prefs.getInt(RizzEventName(type).eventName())
        // A zero rizz count skips both the log and the delay, avoiding division by zero.
        if (rizz != 0) {
            val rate = (click.toFloat() / rizz) * 100f
            // Bands are checked in order, so a shared edge goes to the lower band: 3 of 10 is 30
            // and gives "21-40", while exactly 40 also gives "21-40".
            val rateStr = when {
                rate in 0f..20f -> "0-20"
                rate in 20f..40f -> "21-40"
                rate in 40f..60f -> "41-60"
                rate in 60f..80f -> "61-80"
                rate in 80f..100f -> "81-100"
                else -> "100+"
            }
            AnalyticsLogger.logEvent(
                "copy_rate", mapOf(
                    Pair("rate", rateStr),
                    Pair("item", type.key),
                )
            )
            delay(150)
        }
    }
}
