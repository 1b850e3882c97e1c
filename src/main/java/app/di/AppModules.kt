package app.di

import org.koin.dsl.module

object AppModules {

    val coreModule = module {
        // Koin single: created once, then shared by every injection.
        single<androidx.work.v_2> { BillingManagerSingleton.instance }
        single { ContextHelperSingleton.instance }
    }
}
