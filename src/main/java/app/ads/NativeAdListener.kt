/*
 * Both outcomes change nativeState inside adsManager.adsState and then reassign the value so
 * observers fire. A failure also reports false to onResult, posts a VulcanAdsFailEvent and hands
 * errorHandler an exception. Impressions post AdNativeImpression with the impression map from
 * infoHolder. A successful load calls neither onResult nor errorHandler.
 */
package app.ads

import ads.banner.NativeAdCallback
import monetization.AdLoadStatus
import monetization.AdNativeImpression
import monetization.AdType
import monetization.VulcanAdsFailEvent
import app.ads.AnalyticsTracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Tracks native ad loads. The result goes into nativeState of adsState, and failures are passed to
 * errorHandler.
 */
class NativeAdListener(
    private val adsManager: AdsManager,
    private val onResult: ((Boolean) -> Unit)?,
    private val errorHandler: NativeAdCallback,
    private val infoHolder: AdsManager.NativeExtraTrackingInfo
) : AdListener() {
    /**
     * Fixed placement label attached to every native impression event.
     */
    private val placement = "com.example.app"

    public override fun onAdClicked() {
    }

    public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        adsManager.adsState.value?.let {
            it.nativeState = AdLoadStatus.LOAD_FAIL
        }
        // Re-assign the current value so observers are notified
        adsManager.adsState.value = adsManager.adsState.value
        // onResult only ever receives false from this class; a successful load is visible only
        // through nativeState.
        onResult?.invoke(false)
        AnalyticsTracker.post(
            VulcanAdsFailEvent(
                AdType.NATIVE,
                loadAdError.message,
                adsManager.bannerId.toString()
            )
        )
        // The load error code goes into the exception message. For code 3, the message ends with
        // errorCode=3.
        errorHandler.onNativeAdFailed(IllegalStateException("Ad failed to load, errorCode=${loadAdError.code}"))
    }

    override fun onAdImpression() {
        // Only the impression map of infoHolder is sent; no click data is posted here.
        AnalyticsTracker.post(
            AdNativeImpression(
                placement,
                infoHolder.impressionExtraTrackingInfo
            )
        )
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adsManager.adsState.value?.let {
            it.nativeState =
                AdLoadStatus.LOAD_SUCCESS
        }
        // Re-assign the current value so observers are notified
        adsManager.adsState.value = adsManager.adsState.value
    }
}
