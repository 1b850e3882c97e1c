/*
 * Reports an exception caught from a ResponseRequest flow by posting a request_error event,
 * printing its stack trace and then calling emitFailure on the collector.
 */
package app.analytics

import app.ads.AnalyticsTracker
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import app.ads.AdsEvent
import kotlinx.coroutines.flow.FlowCollector

class InstantMessagesErrorHandler {

    suspend operator fun invoke(cs: FlowCollector<ResponseRequest>, cause: Throwable) {
        val message = cause.message ?: "cause.message is null"
        // The event is labelled placement "upload" and api_name "gpt", and its message is trimmed
        // to its first 100 characters.
        val map = mapOf(
            "placement" to "upload",
            "api_name" to "gpt",
            "message" to message.substring(
                0,
                minOf(100, message.length)
            )
        )
        AnalyticsTracker.post(AdsEvent("request_error", map))
        cause.printStackTrace()
        cs.emitFailure()
    }
}
