package app.core

/** How an AI request failed to reach the service. */
sealed class AppException : Exception() {
    object NoNetwork : AppException()
    object ServerError : AppException()
    object UnsolvedHost : AppException()
    object ConnectFailedException : AppException()
}
