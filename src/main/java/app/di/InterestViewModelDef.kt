/*
 * The PreferenceStore lookup runs before the argument-free view model is built, so a missing
 * definition fails here.
 */
package app.di

import ui.interest.InterestViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.prefs.PreferenceStore

val InterestViewModelDef = { scope: Scope, parametersHolder: ParametersHolder ->
    scope.get<PreferenceStore>()
    InterestViewModel()
}
