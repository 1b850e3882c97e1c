/*
 * Koin definition that builds a ConnectivityManagerNetworkMonitor from the Application held by the
 * calling scope.
 */
package app.di

import network.ConnectivityManagerNetworkMonitor
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NetworkMonitorDef {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): ConnectivityManagerNetworkMonitor {
        // Passing the application context means the monitor holds no shorter-lived Context.
        val application = scope.androidApplication()
        return ConnectivityManagerNetworkMonitor(application.applicationContext)
    }
}
