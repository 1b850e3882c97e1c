/*
 * Builds the token provider chain. A retrying provider with a 5000 ms wait is wrapped in a timeout
 * provider, but a timeout of 0 means no time limit is applied.
 */
package app.appcheck.domain

import app.appcheck.FirebaseAppCheckTokenExecutor

object AppCheckTokenProviderFactory {

    fun create(appCheck: FirebaseAppCheckTokenExecutor): AppCheckTokenProvider {

        val retryPeriod = 5000L

        var unlimitedProvider: AppCheckTokenProvider =
            DefaultAppCheckTokenProvider(appCheck, retryPeriod)
        val timeout = 0L
        return TimeoutAppCheckTokenProvider(unlimitedProvider, timeout)
    }
}
