/*
 * Callable that performs a back navigation on the given navigator when invoked.
 */
package instantmessage

import app.navigation.AppNavigator

class BackOnDismissAction(
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.onBack()
    }
}
