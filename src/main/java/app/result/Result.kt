package app.result

/** The outcome of one AI request: the parsed body, or the error with a message for the log. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val error: Throwable? = null, val message: String = "") : Result<Nothing>()
}
