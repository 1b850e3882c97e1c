package app.nav.args

import androidx.navigation.NavDestination as k_2
import androidx.navigation.Navigator as q_2

open class NavDestinationBuilder<D : k_2>(
    val navigator: q_2<out D>, val route: String?
) {
    val destinationId = -1
    /**
     * Linked maps keep arguments and actions in the order they were added.
     */
    val arguments: LinkedHashMap<String, Any> = LinkedHashMap()
    val deepLinks: ArrayList<Any> = ArrayList()
    val actions: LinkedHashMap<String, Any> = LinkedHashMap()
}
