package app.analytics

import `as`.i_2
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import app.ads.AnalyticsEvent
import extensions.emitFailure
import kotlinx.coroutines.flow.FlowCollector

class InstantMessagesErrorContinuation {

    /**
     * A null cause message is replaced by fixed text. The logged message keeps at most 100
     * characters, and the collector always receives a failure.
     */
    suspend operator fun invoke(cs: FlowCollector<ResponseRequest>, cause: Throwable) {
        val message = cause.message ?: "cause.message is null"
        val map = mapOf(
            "placement" to "upload",
            "api_name" to "gpt",
            "message" to message.substring(
                0,
                minOf(100, message.length)
            )
        )
        i_2.j(AnalyticsEvent("request_error", map))
        cause.printStackTrace()
        cs.emitFailure()
    }
}
