package app.di

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.work.WorkManager

object BillingManagerSingleton {

    /**
     * Typed Any, so the registering definition decides which type is bound.
     */
    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
        return WorkManager.getInstance(scope.androidApplication())
    }
}
