/*
 * Contract for a suspending source of App Check token results, implemented by
 * FirebaseAppCheckTokenExecutor.
 */
package app.appcheck

import app.appcheck.model.AppCheckResult

interface TokenProvider {
    suspend fun getToken(): Result<AppCheckResult>
}
