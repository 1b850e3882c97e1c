/*
 * A suspending source of App Check token results, wrapped in Result.
 */
package app.appcheck.domain

import app.appcheck.model.AppCheckResult

fun interface AppCheckTokenProvider {
    suspend fun provideAppCheckToken(): Result<AppCheckResult>
}
