/*
 * Holds two navigation helpers: a composable that attaches a metrics-backed destination listener
 * for the composition's lifetime, and a builder for popUpTo options.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import app.billing.ui.rememberMetricsEffect

@Composable
fun TrackNavHostJank(navController: NavHostController) {
    // The listener is added at once, and the returned handle removes it on dispose.
    rememberMetricsEffect(navController) { metricsHolder ->
        NavListener(metricsHolder).also { navController.addOnDestinationChangedListener(it) }
            .let { NavListenerDisposable(navController, it) }
    }
}

fun createRouteOptions(
    route: String,
    excludeBaseRoute: Boolean
): NavOptions {
    // Pops up to route; excludeBaseRoute also pops route itself and sets launchSingleTop.
    return navOptions {
        // For example, route "home_route" with true pops home and everything above it. With false,
        // home stays on the stack.
        launchSingleTop = excludeBaseRoute
        popUpTo(route) {
            inclusive = excludeBaseRoute
        }
    }
}
