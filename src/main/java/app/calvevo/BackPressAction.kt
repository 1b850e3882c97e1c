/*
 * Invoking this function object calls the navigator's popBackUnlessHome.
 */
package app.calvevo

import app.navigation.AppNavigator

class BackPressAction(private val navigator: AppNavigator) : () -> Unit {
    override fun invoke() = navigator.popBackUnlessHome()
}
