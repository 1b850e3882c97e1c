package app.appcheck.model

/** Where the token provider stands after its last fetch. */
sealed class AppCheckState {
    object Initial : AppCheckState()
    data class Valid(val result: AppCheckResult) : AppCheckState()
    data class Error(val error: Throwable, val retryAt: Long) : AppCheckState()
    data class RetryAllowed(val error: Throwable, val retryAt: Long) : AppCheckState()
}

/** How a token is asked for: refresh forces a new one instead of the cached one. */
sealed class RequestScope {
    data class Refresh(val refresh: Boolean) : RequestScope()
}
