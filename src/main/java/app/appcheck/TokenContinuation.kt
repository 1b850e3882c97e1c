/*
 * Resumes the waiting token coroutine with a successful AppCheckResult holding the token;
 * TokenSuccessListener calls it as a function.
 */
package app.appcheck

import com.google.firebase.appcheck.AppCheckTokenResult
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CancellableContinuation
import app.appcheck.model.AppCheckResult

class TokenContinuation(private val cont: CancellableContinuation<Result<AppCheckResult>>) : Lambda<Unit>(1),
    Function1<AppCheckTokenResult, Unit> {
    override fun invoke(appCheckResult: AppCheckTokenResult) {
        val token = appCheckResult.token
        // A cancelled coroutine has already ended, so resuming is skipped.
        if (!cont.isCancelled) cont.resume(Result.success(AppCheckResult(token = token)))
    }
}
