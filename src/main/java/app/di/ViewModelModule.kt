/*
 * Registers view-model definitions as Koin factories, so every injection request builds a new
 * instance instead of sharing one.
 */
package app.di

import app.ui.main.MainViewModel
import org.koin.dsl.module

val viewModelModule = module {
    factory(definition = ::SplashViewModelDef)

    factory<MainViewModel>(definition = ::MainViewModelDef)
    factory(definition = ElneVioViewModelDef)
    factory(definition = CalveVoViewModelDef)
    factory(definition = InstantMessageViewModelDef)
    factory(definition = HistoryViewModelDef)
    factory(definition = InterestViewModelDef)
}
