/*
 * Turns a failed App Check request into the coroutine's result. If the exception message contains
 * "App attestation failed", the code is 12 and the result fails with the message "12". Any other
 * message gives code 13 and a successful result that carries the fallback token and the
 * URL-encoded error message. When the executor has an API key, the fallback token is a JSON record
 * holding a SHA-1 value and a 30-second expiry, encrypted with that key.
 */
package app.appcheck

import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CancellableContinuation
import app.appcheck.model.AppCheckResult
import app.appcheck.model.FallbackTokenData
import app.connect.logException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

class TokenFailureListener(
    private val cont: CancellableContinuation<Result<AppCheckResult>>,
    private val executor: FirebaseAppCheckTokenExecutor
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        if (cont.isCancelled) return
        val context = executor.appContext
        val errorEncodedMessage = URLEncoder.encode(exception.message ?: "AppCheck failed", Charsets.UTF_8.name())
        AppCheckFallbackUtils.getInstance()
        // 12 marks a failed app attestation, 13 any other failure
        var isFailToAttestError = false
        var localErrorCode = 13
        val status = exception.message?.trim() ?: ""
        if (status.contains("App attestation failed")) {
            isFailToAttestError = true
            localErrorCode = 12
        }
        var fallbackToken: String? = null
        // Without an API key the fallback token stays null.
        if (!executor.apiKey.isNullOrEmpty()) {
            val fallBackUtils = AppCheckFallbackUtils.getInstance()
            val key = executor.apiKey
            try {
                if (isFailToAttestError) {
                    // The shared singleton keeps the last failure's code; the result below goes
                    // by this failure's own code.
                    fallBackUtils.errorCode = localErrorCode
                }
                // Tries the SHA-1 from the context first, then the executor's fallbackToken, and
                // finally an empty string.
                fallbackToken = AppCheckFallbackUtils.getSha1(context) ?: executor.fallbackToken ?: ""
                val token = fallbackToken.trim()
                val currentTime = System.currentTimeMillis()
                // For example, with a current time of t ms, createdAt is t and expiredAt is t +
                // 30000.
                val fakeExpireTime = TimeUnit.SECONDS.toMillis(30)
                val fallBackToken = FallbackTokenData()
                fallBackToken.sha1 = token
                fallBackToken.expiredAt = currentTime + fakeExpireTime
                fallBackToken.createdAt = currentTime
                val fallBackTokenStr = GsonBuilder().disableHtmlEscaping().create().toJson(fallBackToken)
                fallbackToken = fallBackUtils.encrypt(fallBackTokenStr, key)
            } catch (e: Exception) {
                e.printStackTrace()
                logException(RuntimeException("AppCheckFallbackUtils Exception, just ignore!: " + e.message))
                // Any failure while building or encrypting the token becomes this marker string
                // instead of throwing inside the callback.
                fallbackToken = "TOKEN_LOCAL_EXCEPTION"
            }
        }

        val errorCode = localErrorCode
        // For code 12 the error message is replaced by the code itself, so the exception message
        // reads "12".
        val finalEncodedMessage = if (errorCode == 12) {
            errorCode.toString()
        } else {
            errorEncodedMessage
        }

        val result = if (errorCode == 12) {
            Result.failure(RuntimeException(finalEncodedMessage))
        } else {
            Result.success(AppCheckResult(null, fallbackToken, finalEncodedMessage))
        }
        cont.resume(result)
    }
}
