/*
 * Holds a navigator and an optional route, with destinationId fixed at -1; the arguments and
 * actions maps keep insertion order.
 */
package app.nav.args

import androidx.navigation.NavDestination
import androidx.navigation.Navigator

open class NavDestinationBuilder<D : NavDestination>(
    val navigator: Navigator<out D>, val route: String?
) {
    val destinationId = -1
    val arguments: LinkedHashMap<String, Any> = LinkedHashMap()
    val deepLinks: ArrayList<Any> = ArrayList()
    val actions: LinkedHashMap<String, Any> = LinkedHashMap()
}
