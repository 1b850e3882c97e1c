/*
 * Wraps an AppNavigator as a no-argument action that calls popBackUnlessHome.
 */
package app.calvevo

import app.navigation.AppNavigator

/** Calls [AppNavigator.popBackUnlessHome] on [navigator]. */
internal class NavigatorForwardingAction(private val navigator: AppNavigator) : () -> Unit {
    override fun invoke() = navigator.popBackUnlessHome()
}
