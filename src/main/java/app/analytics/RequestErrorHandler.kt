/*
 * Turns a failure thrown inside the upload flow into a "request_error" event tagged "gpt", with
 * its message shortened to 100 characters, and then emits null instead of letting the exception
 * propagate.
 */
package app.analytics

import com.dalriria.rizzai.baselib.data.response.DataResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

class RequestErrorHandler {
    suspend fun FlowCollector<DataResponse?>.handle(cause: Throwable) {
        val message = cause.message ?: "cause.message is null"
        val params = mapOf(
            "placement" to "upload",
            "api_name" to "gpt",
            "message" to message.substring(0, min(100, message.length))
        )

        AnalyticsLogger.logEvent("request_error", params)

        cause.printStackTrace()

        emit(null)
    }
}
