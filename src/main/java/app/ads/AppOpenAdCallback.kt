/*
 * Drives the next app-open ad from the result of the current one. A dismissal clears
 * adsManager.appOpenAd and starts a new load. A failed show also starts a new load and reports
 * false to both callbacks. A successful show reports true to onShowResult.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenAdCallback(
    private val adsManager: AdsManager,
    private val onDismissed: ((Boolean) -> Unit)?,
    private val onDismissAction: (() -> Unit)?,
    private val onShowResult: ((Boolean) -> Unit)?
) : FullScreenContentCallback() {
    public override fun onAdDismissedFullScreenContent() {
        // The old ad is cleared before loadAppOpenAd runs, so the finished ad is never shown
        // again.
        adsManager.appOpenAd = null
        adsManager.adsLoadingEnabled = false
        adsManager.loadAppOpenAd(onDismissed)
        onDismissAction?.invoke()
    }

    public override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adsManager.loadAppOpenAd(onDismissed)
        onDismissed?.invoke(false)
        onShowResult?.invoke(false)
    }

    public override fun onAdShowedFullScreenContent() {
        // adsLoadingEnabled is true only while the ad is on screen. Dismissal sets it back to
        // false.
        adsManager.adsLoadingEnabled = true
        onShowResult?.invoke(true)
    }
}
