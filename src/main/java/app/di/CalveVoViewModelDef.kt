/*
 * Builds the lines view model, with Koin resolving all five constructor arguments by their
 * parameter types.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.calvevo.CalveVoLinesViewModel

val CalveVoViewModelDef = { scope: Scope, parametersHolder: ParametersHolder ->
    CalveVoLinesViewModel(
        scope.get(),
        scope.get(), scope.get(),
        scope.get(), scope.get()
    )

}
