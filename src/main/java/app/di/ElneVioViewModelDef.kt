/*
 * Builds ElneVioViewModel, with each of its five arguments looked up in the scope by declared
 * type.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.elnevio.ElneVioViewModel

val ElneVioViewModelDef = { scope: Scope, parametersHolder: ParametersHolder ->
    ElneVioViewModel(
        scope.get(),
        scope.get(), scope.get(),
        scope.get(), scope.get()
    )

}
