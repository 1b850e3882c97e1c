/*
 * Wraps the input screen in a callable object that keeps the ads, billing and navigation
 * dependencies and hands them to CalveVoInputScreen each time it is invoked as a composable.
 */
package app.calvevo

import androidx.compose.runtime.Composable
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator

class CalveVoScreenContent(
    private val adsManager: AdsManager,
    private val billingClientManager: BillingManager,
    private val navigator: AppNavigator
) {
    @Composable
    operator fun invoke() {
        CalveVoInputScreen(
            navigator = navigator,
            adsManager = adsManager,
            billingClientManager = billingClientManager
        )
    }
}
