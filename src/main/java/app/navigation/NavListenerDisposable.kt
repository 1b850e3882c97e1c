/*
 * Disposal handle for a Compose effect that detaches its destination listener from the controller
 * once the effect leaves composition.
 */
package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import androidx.navigation.NavHostController

class NavListenerDisposable(
    val navController: NavHostController,
    listener: NavListener
) : DisposableEffectResult {
    val listener: NavController.OnDestinationChangedListener = listener

    override fun dispose() {
        navController.removeOnDestinationChangedListener(listener)
    }
}
