/*
 * Click handler for the X button: invoking it passes the context, AdsManager and BillingManager to
 * AdGate.checkInterAdsCondition with the "X_BUTTON" key and the navigator's onBack as the
 * callback.
 */
package app.calvevo

import ads.AdGate
import android.content.Context
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator

class XButtonContent(
    private val context: Context,
    private val repository: AdsManager,
    private val navigator: BillingManager,
    private val reportViewModel: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        AdGate.checkInterAdsCondition(
            context, repository, navigator, "X_BUTTON", reportViewModel::onBack
        )
    }
}
