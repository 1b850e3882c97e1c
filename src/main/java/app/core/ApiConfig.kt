package app.core

import app.prefs.PreferenceStore
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * What every AI request sends besides its body: the user agent and the App Check token, which is
 * force-refreshed when none was taken yet or the last one is older than its one-hour life.
 */
class ApiConfig(val userAgent: String, private val prefs: PreferenceStore) {

    fun shouldRefreshToken(): Boolean {
        val last = prefs.getLastTokenRequestTime()
        return last < 0 || System.currentTimeMillis() - last > TimeUnit.HOURS.toMillis(1)
    }

    fun onTokenUsed() = prefs.setLastTokenRequestTime(System.currentTimeMillis())

    fun buildHeaders(token: String): Map<String, String> = mapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json; charset=utf-8",
        "User-Agent" to userAgent,
        "X-Firebase-AppCheck" to token,
        "X-Vulcan-Request-ID" to UUID.randomUUID().toString(),
    )
}
