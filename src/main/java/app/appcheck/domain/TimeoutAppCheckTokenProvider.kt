package app.appcheck.domain

import app.appcheck.model.AppCheckResult
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.cancellation.CancellationException

class TimeoutAppCheckTokenProvider(
    private val delegate: AppCheckTokenProvider,
    private val timeoutMillis: Long
) : AppCheckTokenProvider {

    override suspend fun provideAppCheckToken(): Result<AppCheckResult> {
        return try {
            // A zero or negative timeout calls the delegate without a time limit.
            if (timeoutMillis > 0) {
                withTimeout(timeoutMillis) { delegate.provideAppCheckToken() }
            } else {
                delegate.provideAppCheckToken()
            }
        } catch (t: Throwable) {
            // Any throwable, including the timeout, is returned as a failure instead of being
            // thrown; the caller's own cancellation goes on.
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            Result.failure(t)
        }
    }
}
