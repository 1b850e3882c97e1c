/*
 * Serializes App Check token requests and keeps a small state machine between calls. After a
 * failure, calls made before the stored retryAt fail with RetryNotAllowedException and the token
 * source is not called. Once that time has passed, the source is asked again. Each success stores
 * Valid, and each failure stores Error with a new retryAt.
 */
package app.appcheck.domain

import app.appcheck.FirebaseAppCheckTokenExecutor
import app.appcheck.TokenProvider
import app.appcheck.exception.AppCheckException
import app.appcheck.exception.RetryNotAllowedException
import app.appcheck.model.AppCheckResult
import app.appcheck.model.AppCheckState
import app.connect.logMessage
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class DefaultAppCheckTokenProvider(
    appCheck: FirebaseAppCheckTokenExecutor,
    private val retryDelayMillis: Long
) : AppCheckTokenProvider {

    /**
     * Only one request runs at a time, so state is read and written without interleaving, and
     * queued callers see the state the previous call left.
     */
    private val mutex = Mutex()
    private val tokenSource: TokenProvider = appCheck
    private var state: AppCheckState = AppCheckState.Initial

    override suspend fun provideAppCheckToken(): Result<AppCheckResult> {
        return try {
            mutex.withLock {
                logMessage(
                    "class: [FirebaseAppCheckManager], action: [token request is executing]," +
                            " thread: [${Thread.currentThread().id}}]"
                )

                // With retryDelayMillis 5000, a failure at t=1000 sets retryAt to 6000. A call at
                // t=3000 is rejected, and a call at t=6000 falls through and fetches again.
                when (val currentState = state) {
                    is AppCheckState.Error -> if (System.currentTimeMillis() < currentState.retryAt) {
                        // The error and retryAt carry over unchanged, so repeated rejected calls
                        // do not push the retry time later.
                        setState(createRetryAllowedState())
                        return Result.failure(RetryNotAllowedException("Retry is not allowed"))
                    }

                    is AppCheckState.RetryAllowed -> if (System.currentTimeMillis() < currentState.retryAt) {
                        setState(createRetryAllowedState())
                        return Result.failure(RetryNotAllowedException("Retry is not allowed"))
                    }

                    else -> Unit // allow token fetching
                }

                val result = tokenSource.getToken()

                val resultException = result.exceptionOrNull()

                if (result.isSuccess) {
                    setState(AppCheckState.Valid(result.getOrThrow()))
                }

                // Any failed fetch restarts the wait, setting retryAt to now plus
                // retryDelayMillis.
                resultException?.let { exception ->
                    setState(
                        AppCheckState.Error(
                            exception,
                            System.currentTimeMillis() + retryDelayMillis
                        )
                    )
                }

                val resultValue = result.getOrNull()
                // A success counts only with a non-empty token. Otherwise the caller gets the
                // source's exception, or a plain AppCheckException if there is none.
                if (result.isSuccess && resultValue != null && !resultValue.token.isNullOrEmpty()) {
                    result
                } else {
                    Result.failure(resultException ?: AppCheckException())
                }
            }
        } catch (ce: TimeoutCancellationException) {
            // A timeout from an enclosing withTimeout also records an Error, so later calls wait
            // out retryDelayMillis as well.
            setState(AppCheckState.Error(ce, System.currentTimeMillis() + retryDelayMillis))
            Result.failure(ce)
        }
    }

    /**
     * Reached only from the rejecting branches, where state is Error or RetryAllowed.
     */
    private fun createRetryAllowedState(): AppCheckState.RetryAllowed {
        return when (val currentState = state) {
            is AppCheckState.Error -> {
                AppCheckState.RetryAllowed(
                    currentState.error, currentState.retryAt
                )
            }

            is AppCheckState.RetryAllowed -> {
                currentState
            }

            else -> {
                error("Current state: [$currentState], retry should be allowed")
            }
        }
    }

    /**
     * Every state change goes through here, so each transition is logged with the thread id.
     */
    private fun setState(newState: AppCheckState) {
        state = newState
        logMessage(
            "class: [FirebaseAppCheckManager], action: [state changed: [$newState] ]," +
                    " thread: [${Thread.currentThread().id}}]"
        )
    }
}
