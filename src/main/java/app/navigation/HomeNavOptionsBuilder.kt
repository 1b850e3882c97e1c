/*
 * Sets navigation options for top-level moves: pop back to the graph's start destination while
 * saving that state, reuse a matching top entry and restore saved state.
 */
package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder

class HomeNavOptionsBuilder(private val navigator: AppNavigator) :
    (NavOptionsBuilder) -> Unit {
    override fun invoke(
        builder: NavOptionsBuilder
    ) {
        builder.popUpTo(
            navigator.navController.graph.findStartDestination().id,
            SaveStatePopUpBuilder
        )
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
