/*
 * Creates the history view model, resolving its single dependency from the Koin scope.
 */
package app.di

import app.history.HistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val HistoryViewModelDef = { scope: Scope, parametersHolder: ParametersHolder ->
    HistoryViewModel(
        scope.get(),
    )

}
