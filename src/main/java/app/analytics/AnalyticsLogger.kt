package app.analytics

import app.ads.AdsEvent
import app.ads.AnalyticsTracker

/** Logs a named feature event with its parameters. */
object AnalyticsLogger {
    fun logEvent(name: String, params: Map<String, String> = emptyMap()) = logEvent(AdsEvent(name, params))
}

fun logEvent(event: AdsEvent) = AnalyticsTracker.post(event)

fun logEvent(name: String, params: Map<String, String>) = AnalyticsLogger.logEvent(name, params)
