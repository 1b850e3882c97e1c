/*
 * Describes a navigation graph whose navigator is the provider's NavGraphNavigator, adding a start
 * destination route and nested child destinations.
 */
package app.nav.args

import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavigatorProvider

/**
 * route may be null; it passes straight through to the superclass constructor.
 */
class NavGraphBuilder(
    val provider: NavigatorProvider,
    val startDestination: String,
    route: String?
) : NavDestinationBuilder<NavGraph>(
    provider.getNavigator(NavGraphNavigator::class.java),
    route
) {
    /**
     * Child destinations of this graph, kept in insertion order.
     */
    val nestedDestinations: ArrayList<Any> = ArrayList()
}
