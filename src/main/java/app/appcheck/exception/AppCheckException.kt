package app.appcheck.exception

/** A fetch that gave no token. */
class AppCheckException : Exception("App Check token is empty")

/** A fetch asked for within the wait after a failure. */
class RetryNotAllowedException(message: String) : Exception(message)
