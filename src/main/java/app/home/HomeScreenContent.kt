package app.home

import androidx.compose.runtime.Composable
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator

/**
 * Forwards its three dependencies to homeScreen unchanged when invoked.
 */
class HomeScreenContent(
    private val actions: AppNavigator,
    private val state: BillingManager,
    private val adState: AdsManager,
) {
    @Composable
    operator fun invoke() {
        homeScreen(
            adsManager = adState,
            billingClientManager = state,
            appState = actions,
        )
    }
}
