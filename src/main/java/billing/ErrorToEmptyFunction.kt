package billing

import functions.MapFunction

/**
 * Maps every error to an empty string and drops the error.
 */
object ErrorToEmptyFunction : MapFunction<Throwable, String> {
    override fun apply(t: Throwable): String {
        return ""
    }
}
