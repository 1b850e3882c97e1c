/*
 * Wraps the home screen composable in a callable object. It passes the navigator, billing manager
 * and ads manager it was built with as the screen's arguments.
 */
package app.home

import androidx.compose.runtime.Composable
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator

class HomeScreenContent(
    private val navigator: AppNavigator,
    private val billingManager: BillingManager,
    private val adsManager: AdsManager,
) {
    @Composable
    operator fun invoke() {
        homeScreen(
            adsManager = adsManager,
            billingClientManager = billingManager,
            appState = navigator,
        )
    }
}
