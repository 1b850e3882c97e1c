/*
 * Uploads a BotRequest together with one image file as a multipart request and emits either the
 * parsed DataResponse or null into a flow collector. First it gets an App Check result for the
 * value returned by the config; if that result is missing or unsuccessful, it logs the problem and
 * emits null without making any network call. Otherwise the upload runs under a timeout. HTTP
 * status codes and exceptions are turned into Result values. A failure is logged as
 * "request_error" with a shortened message and emits null, while a success logs bucketed token
 * usage and emits the response.
 */
package app.analytics

import app.connect.createGson
import app.connect.toJsonSafe
import app.core.AppException
import app.result.Result
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.DataResponse
import com.dalriria.rizzai.baselib.data.response.ErrorResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.UUID
import kotlin.math.min

class AnalyticsImagesRequest(
    private val dependencies: UploadDependencies,
    private val request: BotRequest,
    private val file: File
) {

    suspend fun FlowCollector<DataResponse?>.emitResponse() {

        // Timeout in milliseconds for building the body and calling the API. When it expires,
        // withTimeout throws a TimeoutCancellationException, which the catch below reports through
        // its last branch as "Else exception".
        val bigTimeOut = 15000L

        val projectID = dependencies.config.shouldRefreshToken()

        val appCheckResult = dependencies.repository.getAppCheckResult(projectID).getOrNull()

        // A null from getOrNull is handled the same way as an unsuccessful result.
        if (appCheckResult == null || !appCheckResult.isSuccess()) {
            val message =  appCheckResult?.message ?: "appCheckResult?.getMessage() is Null"
            // The logged message is cut to at most 100 characters: a 250-character message keeps
            // its first 100, while a 30-character one stays whole because min picks its own
            // length.
            AnalyticsLogger.logEvent("request_error", mapOf("placement" to "upload", "api_name" to "claude", "message" to message.substring(0, min(100, message.length))))
            emit(null)
            return
        }

        // Runs only after App Check has succeeded and before the upload starts, so it is counted
        // even when the upload later fails.
        dependencies.config.onTokenUsed()


        val requestResult = try {
            val response = withTimeout(bigTimeOut) {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)

                val bodyJson: RequestBody = request.toJsonSafe().toRequestBody(null)

                body.addFormDataPart("data", null, bodyJson)
                body.addFormDataPart(
                    name = "images[]",
                    filename = file.name,
                    body = file.asRequestBody("image/*".toMediaTypeOrNull())
                )

                // The body is built before the header map because the Content-Type header must
                // carry this body's boundary.
                val multipartBody = body.build()

                dependencies.api.summarize(
                    header = mapOf(
                        "Accept" to "application/json",
                        "User-Agent" to dependencies.config.userAgent,
                        "Content-Type" to "multipart/form-data; charset=utf-8; boundary=${multipartBody.boundary}",
                        "X-Firebase-AppCheck" to appCheckResult.token(),
                        "X-Vulcan-Request-ID" to UUID.randomUUID().toString(),
                    ),
                    body = multipartBody
                )
            }

            val rawResponse = response.raw()
            val responseBody = response.body()
            // Only 200 counts as success. A 201 falls through to the last branch, and a 200 with
            // no body still becomes a failure.
            if (rawResponse.code == 200) {
                if (responseBody != null) {
                    Result.Success(createGson().fromJson(responseBody.toJsonSafe(), DataResponse::class.java))
                } else {
                    Result.Failure(Exception("Body null"), "Body null or Failed by parse")
                }
            } else if (rawResponse.code in 400..500) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    Result.Failure(
                        message = "Response code 400..500: ${createGson().fromJson(errorBody.string(), ErrorResponse::class.java).message}"
                    )
                } else {
                    Result.Failure(AppException.ServerError, "Response code 400..500 unknown: ${rawResponse.message}")
                }
            } else {
                Result.Failure(AppException.ServerError, "Response code ELSE: ${rawResponse.message}")
            }

        } catch (e: Exception) {
            // An HttpException, or an exception equal to AppException.NoNetwork, is reported as
            // NoNetwork. DNS and connect failures get their own kinds, and any other exception is
            // kept as it is.
            if (e is HttpException || e == AppException.NoNetwork) {
                Result.Failure(AppException.NoNetwork, "AppException.NoNetwork ${e.message}")
            } else if (e is UnknownHostException) {
                Result.Failure(AppException.UnsolvedHost, "AppException.UnsolvedHost ${e.message}")
            } else if (e is ConnectException) {
                Result.Failure(
                    AppException.ConnectFailedException, "AppException.ConnectException ${e.message}"
                )
            } else Result.Failure(e, "Else exception ${e.message}")
        }

        when (requestResult) {
            is Result.Failure -> {
                AnalyticsLogger.logEvent("request_error", mapOf("placement" to "upload", "api_name" to "claude", "message" to requestResult.message.substring(0, min(100, requestResult.message.length))))
                emit(null)
            }

            is Result.Success -> {
                // On success, the input and output token counts from the response usage are logged
                // in buckets instead of a request_error event.
                AnalyticsLogger.logEvent("claude_usage", mapOf("token_input_screenshot" to TokenUsageBuckets.bucket(requestResult.data.data.usage.input_tokens), "token_output_screenshot" to TokenUsageBuckets.bucket(requestResult.data.data.usage.output_tokens)))
                emit(requestResult.data)
            }

            else -> {
                // Any other result is logged as "Unknown error" and also emits null.
                AnalyticsLogger.logEvent("request_error", mapOf("placement" to "upload", "api_name" to "claude", "message" to "Unknown error"))
                emit(null)
            }
        }

    }

}
