package app.appcheck.model

/**
 * An App Check outcome: the token, or on failure a fallback token and the error message. A request
 * may go out when either token is there.
 */
data class AppCheckResult(
    val token: String? = null,
    val fallbackToken: String? = null,
    val message: String? = null,
) {
    fun isSuccess(): Boolean = !token.isNullOrEmpty() || !fallbackToken.isNullOrEmpty()

    /** The value of the X-Firebase-AppCheck header. */
    fun token(): String = token ?: fallbackToken.orEmpty()
}
