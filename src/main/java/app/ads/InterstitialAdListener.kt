/*
 * Bridges AdMob full-screen events of an interstitial to adsManager.showCallback and keeps a next
 * ad loading. A dismissal or a failed show starts loadInterstitialAd with the same onResult. A
 * successful show notifies the callback and drops the stored ad.
 */
package app.ads

import app.connect.logCustomKey
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdListener(
    private val adsManager: AdsManager,
    private val onResult: ((Boolean) -> Unit)?
) : FullScreenContentCallback() {
    public override fun onAdClicked() {
        super.onAdClicked()
    }

    public override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Closing is reported before the reload starts.
        adsManager.showCallback?.onClosed()
        adsManager.loadInterstitialAd(onResult)
    }

    public override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // The failed ad is cleared before reloading, so it is not shown again.
        adsManager.interstitialAd = null
        adsManager.loadInterstitialAd(onResult)
        // Records message, domain, code, cause and the interstitial id as one custom key for crash
        // reports.
        logCustomKey(
            "InterstitialAds_onAdFailedToShowFullScreenContent",
            "mess = ${adError.message} -domain = ${adError.domain} - code = ${adError.code} - cause = ${adError.cause}- error = $adError " +
                    "- adsId = ${adsManager.interstitialId}"
        )
    }

    public override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        adsManager.showCallback?.onAdShown()
        // The reference is dropped once the ad is on screen, so a later show depends on the reload
        // started at dismissal.
        adsManager.interstitialAd = null
    }
}
