package app.di

import org.koin.dsl.module

object AppModules {

    val coreModule = module {
        // Koin single: created once, then shared by every injection.
        single<androidx.work.WorkManager> { BillingManagerSingleton(this, it) as androidx.work.WorkManager }
        single<network.NetworkMonitor> { ContextHelperSingleton(this, it) }
    }
}
