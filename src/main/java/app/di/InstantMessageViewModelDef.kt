/*
 * Builds InstantMessageViewModel, with Koin resolving all five constructor arguments from the
 * current scope by parameter type.
 */
package app.di

import instantmessage.InstantMessageViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val InstantMessageViewModelDef = { scope: Scope, parametersHolder: ParametersHolder ->
    InstantMessageViewModel(
        scope.get(),
        scope.get(), scope.get(),
        scope.get(), scope.get()
    )

}
