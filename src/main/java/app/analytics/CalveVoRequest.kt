/*
 * Runs one chat request for the manual text screen and feeds the reply into the collector that
 * CalveVoDeps gives it. It first gets an App Check result, asking for a refresh when the token
 * store says one is due. It then posts the BotRequest with headers built from that token, within a
 * 15-second timeout. Every response and caught exception is folded into a Result. A success is
 * logged as usage and emitted; anything else is logged as a request_error and the collector is
 * paused.
 */
package app.analytics

import app.core.AppException
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.ErrorResponse
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import app.result.Result
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout
import app.connect.createGson
import app.connect.toJsonSafe

class CalveVoRequest(
    private val deps: CalveVoDeps,
    private val botRequest: BotRequest
) {

    suspend operator fun invoke(scope: FlowCollector<ResponseRequest>) {

        // ── Phase 1: App Check (reports and pauses on failure) ────────────────
        val appCheckResult = deps.repository
            .getAppCheckResult(deps.tokenStore.shouldRefreshToken())
            .getOrNull()
        // A null from getOrNull and an unsuccessful result are handled alike, and the message
        // falls back to a fixed text so the event always carries one.
        if (appCheckResult == null || !appCheckResult.isSuccess()) {
            val message = appCheckResult?.message ?: "appCheckResult?.getMessage() is Null"
            AnalyticsLogger.logEvent(
                "request_error",
                mapOf(
                    "placement" to "manually",
                    "api_name" to "gpt",
                    "message" to message.take(100)
                )
            )
            // Returns before onTokenUsed is called, so the token store records a use only after
            // App Check has passed.
            scope.pause()
            return
        }

        // ── Phase 2: API call ─────────────────────────────────────────────────
        deps.tokenStore.onTokenUsed()

        val networkResult: Result<ResponseRequest> = try {
            val response = withTimeout(15000L) {
                // appCheckResult is non-null here because of the early return above.
                val headers = deps.tokenStore.buildHeaders(appCheckResult.token())
                deps.apiService.postToUrl("rizz/api/v1/openai/chat", headers, botRequest)
            }
            val body = response.body()
            val code = response.code()
            // Only 200 counts as success; the body is turned back into JSON with toJsonSafe and
            // then parsed as ResponseRequest.
            if (code == 200) {
                if (body != null) {
                    Result.Success(
                        createGson().fromJson(body.toJsonSafe(), ResponseRequest::class.java)
                    )
                } else {
                    Result.Failure(Exception("Body null"), "Body null or Failed by parse")
                }
            } else if (code in 400..500) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    // The server's ErrorResponse message follows the prefix; if that body fails to
                    // parse, the exception drops into the catch below.
                    Result.Failure(
                        message = "Response code 400..500: " +
                            createGson().fromJson(errorBody.string(), ErrorResponse::class.java).message
                    )
                } else {
                    Result.Failure(
                        AppException.ServerError,
                        "Response code 400..500 unknown: " + response.message()
                    )
                }
            } else {
                // Codes outside 200 and 400..500, such as 302 or 503, end here; the range above is
                // inclusive, so 500 reads the error body.
                Result.Failure(AppException.ServerError, "Response code ELSE: " + response.message())
            }
        } catch (e: Exception) {
            // Map connection problems to their AppException kinds
            if (e is retrofit2.HttpException || e == AppException.NoNetwork) {
                // A retrofit HttpException and the NoNetwork object are both reported as
                // NoNetwork.
                Result.Failure(AppException.NoNetwork, "AppException.NoNetwork ${e.message}")
            } else if (e is UnknownHostException) {
                Result.Failure(AppException.UnsolvedHost, "AppException.UnsolvedHost ${e.message}")
            } else if (e is ConnectException) {
                Result.Failure(
                    AppException.ConnectFailedException,
                    "AppException.ConnectException ${e.message}"
                )
            } else {
                // A timeout after 15000 ms from withTimeout is also an Exception, so it lands here
                // as "Else exception".
                Result.Failure(e, "Else exception ${e.message}")
            }
        }

        // ── Phase 3: Route result ─────────────────────────────────────────────
        when (networkResult) {
            is Result.Success -> {
                val usage = networkResult.data.usage
                val screen = "text_manually"
                AnalyticsLogger.logEvent(
                    "gpt_usage",
                    mapOf(
                        "token_input_${screen}" to TokenUsageBuckets.bucket(usage.promptTokens),
                        "token_output_${screen}" to TokenUsageBuckets.bucket(usage.completionTokens)
                    )
                )

                // The reply is emitted only after its usage event has been logged.
                scope.emit(networkResult.data)
            }

            is Result.Failure -> {
                // take(100) keeps the first 100 characters, so a 250-character message is logged
                // as 100.
                val truncated = networkResult.message.take(100)
                AnalyticsLogger.logEvent(
                    "request_error",
                    mapOf(
                        "placement" to "manually",
                        "api_name" to "gpt",
                        "message" to truncated
                    )
                )

                scope.pause()
            }

            else -> {
                AnalyticsLogger.logEvent(
                    "request_error",
                    mapOf(
                        "placement" to "upload",
                        "api_name" to "claude",
                        "message" to "Unknown error"
                    )
                )

                scope.pause()
            }
        }
    }
}
