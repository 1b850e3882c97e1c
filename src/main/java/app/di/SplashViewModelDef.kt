/*
 * Koin factory that builds SplashViewModel, resolving config and ads from the scope by type.
 */
package app.di

import splash.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun SplashViewModelDef(
    scope: Scope,
    params: ParametersHolder
) = SplashViewModel(
    config = scope.get(),
    ads = scope.get()
)
