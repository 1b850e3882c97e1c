/*
 * Koin module registering WorkManager and NetworkMonitor as singletons built by their Def
 * factories.
 */
package app.di

import org.koin.dsl.module

object AppModules {

    val coreModule = module {
        single<androidx.work.WorkManager> { WorkManagerDef(this, it) }
        single<network.NetworkMonitor> { NetworkMonitorDef(this, it) }
    }
}
