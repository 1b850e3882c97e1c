/*
 * Calls popBackUnlessHome on the held navigator each time it is invoked.
 */
package app.history

import app.navigation.AppNavigator

class PopBackUnlessHomeAction(private val navigator: AppNavigator) : Function0<Unit> {
    override fun invoke() {
        navigator.popBackUnlessHome()
    }
}
