package app.di

import app.ui.main.MainViewModel
import org.koin.dsl.module

val viewModelModule = module {
    // factory creates a new view model instance on every injection, never a shared one.
    factory(definition = ConversationViewModelDefinition.instance)

    // Bound explicitly as MainViewModel, so requests for that type resolve here.
    factory<MainViewModel>(definition = RizzViewModelDefinition.instance)
    factory(definition = ElneVioViewModelDef.instance)
    factory(definition = CalveVoViewModelDef.instance)
    factory(definition = InstantMessageViewModelDef.instance)
    factory(definition = RizzGptViewModelDef.instance)
    factory(definition = EmptyViewModelDef.instance)
}
