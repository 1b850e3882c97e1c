/*
 * Closes the menu, builds a route to the manual-lines screen from the captured values, and
 * navigates only when AdGate's interstitial check runs its callback. If that callback never runs,
 * there is no navigation, but the menu is already dismissed.
 */
package app.calvevo

import ads.AdGate
import app.navigation.AppNavigator
import app.navigation.createRouteOptions

class StartNewSessionAction(
    private val onDismissRequest: () -> Unit,
    private val navigator: AppNavigator,
    private val linesJson: String,
    private val name: String,
    private val historyId: Int,
    private val isSpicy: Boolean
) : () -> Unit {
    override fun invoke() {
        onDismissRequest()
        // Values go into the path as they are. For example, name Sam, id 5 and not spicy give
        // text_manually_lines_route/<linesJson>/Sam/5/false.
        val routeOptions = createRouteOptions(
            "text_manually_lines_route/$linesJson/$name/$historyId/$isSpicy",
            false
        )
        AdGate.checkInterAdsCondition(
            context = navigator.context,
            adsManager = navigator.adsManager,
            billingClientManager = navigator.billingClientManager,
            eventParams = "TEXT_MANUALLY_NEW_SESSION"
        ) {
            navigator.navToCalveVoInput(routeOptions)
        }
    }
}
