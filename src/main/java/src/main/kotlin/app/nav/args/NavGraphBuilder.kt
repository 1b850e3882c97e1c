package app.nav.args

import androidx.navigation.l_2
import androidx.navigation.m_2
import androidx.navigation.r_2

class NavGraphBuilder(
    val provider: r_2,
    val startDestination: String,
    route: String?
) : NavDestinationBuilder<l_2>(
    provider.b(r_2.a_2.a(m_2::class.java)),
    route
) {
    /**
     * Child destinations of this graph, kept in insertion order.
     */
    val nestedDestinations: ArrayList<Any> = ArrayList()
}
