/*
 * Decides whether a feature action runs at once, after an interstitial ad, or not at all.
 * checkInterAdsCondition skips the ad for premium users, and otherwise runs the action from
 * onClosed or when showInterstitial returns false. checkLimitAndRun runs the action for
 * subscribers, or while the stored counter is above zero.
 */
package ads

import android.app.Activity
import android.content.Context
import app.ads.AdCallback
import app.ads.AdsManager
import app.ads.BillingManager
import co.solvaza.library.objects.MyPair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unused")
object AdGate {

    private var isInterAdShown: Boolean = false

    /**
     * The default limits are cast into locals here, so a non-Int default throws when AdGate is
     * first initialized.
     */
    init {
        val interAdsInstantMessagePositionClaim = ConfigDefaults.interAdsInstantMessagePosition.second as Int
        val interAdsUploadAScreenShotPositionClaim = ConfigDefaults.interAdsUploadScreenShotPosition.second as Int
        val interAdsCalveVoPositionClaim = ConfigDefaults.interAdsCalveVoPosition.second as Int
        val limitDsInstantMessage = ConfigDefaults.limitDsInstantMessage.second as Int
        val limitDsUploadAScreenshot = ConfigDefaults.limitDsUploadScreenshot.second as Int
        val limitDsUploadAScreenshotSpicy = ConfigDefaults.limitDsUploadScreenshotSpicy.second as Int
        val limitDsCalveVo = ConfigDefaults.limitDsCalveVo.second as Int
        val limitDsCalveVoSpicy = ConfigDefaults.limitDsCalveVoSpicy.second as Int
    }

    fun checkInterAdsCondition(
        context: Context,
        adsManager: AdsManager,
        billingClientManager: BillingManager,
        eventParams: String,
        onCompleteAction: () -> Unit
    ) {
        // Runs on the main dispatcher, and the cast of context to Activity below throws if a
        // non-Activity context is passed.
        CoroutineScope(Dispatchers.Main).launch {
            if (billingClientManager.premiumActive) {
                onCompleteAction.invoke()
                return@launch
            }

            val isAdsShowed = adsManager.showInterstitial(
                context as Activity, eventParams, false, object : AdCallback {
                    override fun onAdShown() {
                    }

                    override fun onClosed() {
                        onCompleteAction.invoke()
                    }
                }, onResult = { }
            )
            // When showInterstitial returns false, the action runs here so the caller still
            // proceeds without an ad.
            if (isAdsShowed.not()) {
                onCompleteAction.invoke()
            }
            return@launch
        }
    }


    fun checkLimitAndRun(
        context: Context,
        isSubscriptionActive: Boolean,
        limitPair: MyPair<String, Any>,
        action: () -> Unit
    ) = if (isSubscriptionActive) {
        action.invoke()
    } else {
        // Yields null, skipping the action, when the counter is 0 or below. It does not decrement
        // the counter itself, so callers pair it with decrementLimit.
        context.getPremiumPrefs().let { prefs ->
            if (prefs.getInt(limitPair.first, limitPair.second as Int) > 0) {
                action.invoke()
            } else null
        }
    }

    private var limitCount: Int = 3

    /** Native ad slots from ad_unit_id: shown or not, and the list position (999 for none). */
    var showNativeAds: Boolean = false
    var nativeAdPosition: Int = 999

}
