/*
 * Sends one chat request to the "rizz/api/v1/openai/chat" path and emits the resulting
 * ResponseRequest into a flow collector, logging analytics with placement "upload" along the way.
 * invoke first asks the repository for an app check result. If that result is missing or
 * unsuccessful, invoke logs an error and calls emitFailure. Otherwise it marks the token used and
 * posts with the check token in the headers. parse turns the HTTP response into a Result and
 * classify turns any thrown exception into a Result.Failure, so invoke only has to branch on a
 * Result.
 */
package app.analytics

import app.result.Result
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.ErrorResponse
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout
import app.core.AppException
import app.connect.createGson
import app.connect.toJsonSafe
import retrofit2.HttpException
import retrofit2.Response

class ElneVioRequest(
    private val useCase: ElneVioDeps,
    private val request: BotRequest,
) {

    suspend operator fun invoke(cs: FlowCollector<ResponseRequest>) {
        // The shouldRefreshToken answer is passed to the app check, and a null from getOrNull is
        // treated below exactly like an unsuccessful check.
        val checkAppToken = useCase.repository
            .getAppCheckResult(useCase.tokenStore.shouldRefreshToken())
            .getOrNull()


        // Comparing with != true folds a null check result into the failure path; when this test
        // is false the compiler knows checkAppToken is non-null, which lets token() be called
        // below without a null check.
        if (checkAppToken?.isSuccess() != true) {
            val message = checkAppToken?.message ?: "appCheckResult?.getMessage() is Null"

            // The logged text is cut to its first 100 characters: a 250-character message keeps
            // characters 0 to 99, a 40-character one is kept whole, and an empty one stays empty.
            AnalyticsLogger.logEvent(
                "request_error",
                mapOf(
                    "placement" to "upload",
                    "api_name" to "gpt",
                    "message" to message.substring(
                        0,
                        minOf(100, message.length)
                    )
                )
            )
            cs.emitFailure()
            return
        }

        // Runs only after the check passes and before the post, so a token is marked used even
        // when the request later times out or fails.
        useCase.tokenStore.onTokenUsed()

        val result = try {
            // After 15000 ms withTimeout throws TimeoutCancellationException, an Exception
            // subclass, so the catch below takes it and classify puts it in its last branch.
            val response = withTimeout(15000L) {
                useCase.apiService.postToUrl(
                    "rizz/api/v1/openai/chat",
                    useCase.tokenStore.buildHeaders(checkAppToken.token()),
                    request
                )
            }
            parse(response)
        } catch (e: Exception) {
            classify(e)
        }

        when (result) {
            is Result.Success -> {
                // Inside run the response is the receiver, so usage is its own field; prompt and
                // completion token counts are logged as buckets under the screenshot keys.
                result.data.run {
                    AnalyticsLogger.logEvent(
                        "gpt_usage", mapOf(
                            "token_input_screenshot" to TokenUsageBuckets.bucket(usage.promptTokens),
                            "token_output_screenshot" to TokenUsageBuckets.bucket(usage.completionTokens),
                        )
                    )
                }
                cs.emit(result.data)

            }

            is Result.Failure -> {
                // This applies the same 100-character cut as the app check failure to the message
                // built by parse or classify.
                AnalyticsLogger.logEvent(
                    "request_error", mapOf(
                        "placement" to "upload",
                        "api_name" to "gpt",
                        "message" to result.message.substring(
                            0,
                            minOf(100, result.message.length)
                        )
                    )
                )
                cs.emitFailure()
            }

            else -> {
                AnalyticsLogger.logEvent(
                    "request_error", mapOf(
                        "placement" to "upload",
                        "api_name" to "claude",
                        "message" to "Unknown error"
                    )
                )
                cs.emitFailure()
            }
        }
    }

    /**
     * Only status 200 with a body counts as success. Statuses 400 through 500 inclusive read the
     * error body, and every other status, including 201 or 204, becomes a ServerError failure. Any
     * exception while reading or parsing goes through classify instead of escaping invoke.
     */
    private fun parse(response: Response<*>): Result<ResponseRequest> {
        return try {
            val code = response.code()
            val message = response.message()
            if (code == 200) {
                val body = response.body() ?: return Result.Failure(
                    error = Exception("Body null"),
                    message = "Body null or Failed by parse"
                )
                // The body is serialized back to JSON and read again as ResponseRequest
                val jsonBody = body.toJsonSafe()
                Result.Success(createGson().fromJson(jsonBody, ResponseRequest::class.java))

            } else if (code in 400..500) {
                // When errorBody is absent the result is null, which leads to the ServerError
                // branch using the HTTP status message.
                val bodyString = response.errorBody()?.string()
                if (bodyString != null) {
                    // The failure built here carries only a message, made from the server's
                    // ErrorResponse text.
                    val responseError = createGson().fromJson(bodyString, ErrorResponse::class.java)
                    Result.Failure(
                        message = "Response code 400..500: ${responseError.message}"
                    )
                } else {
                    Result.Failure(
                        AppException.ServerError,
                        message = "Response code 400..500 unknown: $message"
                    )
                }
            } else {
                Result.Failure(
                    AppException.ServerError,
                    message = "Response code ELSE: $message"
                )
            }
        } catch (e: Exception) {
            classify(e)
        }
    }

    /**
     * The checks run in order and the first match wins. An HttpException is reported as NoNetwork,
     * and anything unmatched keeps the original exception, e.g. a timeout gives "Else exception "
     * followed by its message.
     */
    private fun classify(e: Exception): Result<ResponseRequest> {
        return when {
            e is HttpException || e == AppException.NoNetwork -> Result.Failure(
                AppException.NoNetwork,
                "AppException.NoNetwork " + e.message
            )

            e is UnknownHostException -> Result.Failure(
                AppException.UnsolvedHost,
                "AppException.UnsolvedHost " + e.message
            )

            e is ConnectException -> Result.Failure(
                AppException.ConnectFailedException,
                "AppException.ConnectException " + e.message
            )

            else -> Result.Failure(e, "Else exception " + e.message)
        }
    }


}
