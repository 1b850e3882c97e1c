package app.analytics

import kotlinx.coroutines.flow.FlowCollector
import app.ads.AdsEvent
import app.ads.AnalyticsTracker

/**
 * Reports an exception that escaped the pickup lines flow, prints its stack
 * trace and then pauses the collector.
 */
class ElneVioErrorHandler {

    suspend operator fun invoke(scope: FlowCollector<*>, cause: Throwable) {
        // The message is cut to 100 characters. A null message is reported with a fixed
        // placeholder text instead.
        val truncated = (cause.message ?: "cause.message is null").take(100)
        AnalyticsTracker.post(
            AdsEvent(
                "request_error",
                mapOf("placement" to "upload", "api_name" to "gpt", "message" to truncated)
            )
        )
        cause.printStackTrace()
        scope.pause()
    }
}
