/*
 * Callable for a close button that passes navigator::onBack to AdGate.checkInterAdsCondition under
 * the "X_BUTTON" key, together with the context and both ad managers.
 */
package instantmessage

import ads.AdGate
import android.content.Context
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator

class CloseButtonAction(
    private val context: Context,
    private val adLoader: AdsManager,
    private val adManager: BillingManager,
    private val navigator: AppNavigator
) : () -> Unit{
    override fun invoke() {
        AdGate.checkInterAdsCondition(
            context,
            adLoader,
            adManager, "X_BUTTON",
            navigator::onBack
        )
    }
}
