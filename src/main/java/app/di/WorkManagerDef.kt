/*
 * Gives Koin a WorkManager definition: invoking the object with a scope returns the WorkManager
 * for that scope's Android application.
 */
package app.di

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.work.WorkManager

object WorkManagerDef {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): WorkManager {
        return WorkManager.getInstance(scope.androidApplication())
    }
}
