/*
 * Keeps per-feature usage counters in the private "LIMIT_PREMIUM" preferences and forwards
 * analytics events. decrementLimit reads a counter, falling back to the pair's Int default, and
 * writes it back one lower.
 */
package ads

import app.analytics.AnalyticsLogger
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import co.solvaza.library.objects.MyPair

fun Context.getPremiumPrefs() =
    this.getSharedPreferences("LIMIT_PREMIUM", Context.MODE_PRIVATE)

fun logEvent(eventName: String, params: Map<String, String>) {
    AnalyticsLogger.logEvent(eventName, params)
}

fun decrementLimit(prefs: SharedPreferences, counter: MyPair<String, Any>) {
    val limit = prefs.getInt(counter.first, counter.second as Int)
    prefs.edit {
        putInt(
            counter.first,
            limit - 1
        )
    }
}
