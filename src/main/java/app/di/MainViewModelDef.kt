package app.di

import app.ui.main.MainViewModel
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for [MainViewModel] to be used with Koin.
 */
fun MainViewModelDef(
    scope: Scope,
    params: ParametersHolder
) = MainViewModel(
    database = scope.get<RizzGptDatabase>(),
    repository = scope.get()
)
