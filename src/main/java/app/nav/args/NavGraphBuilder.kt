package app.nav.args

import androidx.navigation.NavGraph as l_2
import androidx.navigation.NavGraphNavigator as m_2
import androidx.navigation.NavigatorProvider as r_2

class NavGraphBuilder(
    val provider: r_2,
    val startDestination: String,
    route: String?
) : NavDestinationBuilder<l_2>(
    provider.getNavigator(m_2::class.java),
    route
) {
    /**
     * Child destinations of this graph, kept in insertion order.
     */
    val nestedDestinations: ArrayList<Any> = ArrayList()
}
