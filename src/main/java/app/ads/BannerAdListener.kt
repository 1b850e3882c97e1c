/*
 * Reacts to the AdMob events of one banner load. Each outcome is written into the bannerState of
 * adsManager.adsState. When a container view is present, the outcome is also reported to
 * bannerListener. A failure posts a VulcanAdsFailEvent and may send a debug notification. It can
 * also schedule a reload through AdViewLoadAction after one second, while the shared bannerRetries
 * counter stays within maxRetries. A successful load resets that counter to 1, so the retry budget
 * covers a run of consecutive failures only.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import monetization.AdBannerImpression
import monetization.AdLoadStatus
import monetization.AdType
import monetization.VulcanAdsFailEvent
import app.ads.AnalyticsTracker
import app.connect.formatTimeHms
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref
import java.util.Date

class BannerAdListener(
    private val adsManager: AdsManager,
    private val container: AdView?,
    private val retryOnFail: Boolean,
    private val maxRetries: Int,
    private val retryCallback: ((Int) -> Unit)?,
    private val loadCallback: ((Boolean) -> Unit)?,
    private val bannerListener: BannerEventListener?,
    private val adViewRef: Ref.ObjectRef<AdView>,
    private val adRequest: AdRequest,
    private val trackingInfo: BannerTrackingInfo
) : AdListener() {
    /**
     * Fixed placement label sent with every banner impression event.
     */
    private val placement = "HOME_SCREEN"

    public override fun onAdClicked() {
        super.onAdClicked()
    }

    public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        adsManager.adsState.value?.let {
            it.bannerState = AdLoadStatus.LOAD_FAIL
        }
        // Re-assign the current value so observers are notified
        adsManager.adsState.value = adsManager.adsState.value
        // With a container present, its first child is removed and both loadCallback and
        // bannerListener receive false. With a null container, neither callback is told.
        container?.let { adContainer ->
            if (adContainer.childCount > 0) {
                adContainer.removeViewAt(0)
            }
            loadCallback?.invoke(false)
            bannerListener?.onLoadResult(false)
        }
        AnalyticsTracker.post(
            VulcanAdsFailEvent(
                AdType.BANNER,
                loadAdError.message,
                adsManager.nativeId.orEmpty()
            )
        )
        // The debug notification is sent only when debugLog is on. It carries the load error
        // message and the formatted current time.
        if (adsManager.debugLog) {
            adsManager.context.let { context ->
                AdsManager.sendDebugNotification(
                    context,
                    "Ads BANNER, status: ${loadAdError.message}, time: ${Date().formatTimeHms()}"
                )
            }
        }
        // The counter is read and bumped in one atomic step, and a retry happens when the old
        // value is at most maxRetries. Example: starting from 1 after a success with maxRetries 3,
        // failures see 1, 2 and 3 and retry. The fourth sees 4 and stops.
        if (retryOnFail && adsManager.bannerRetries.getAndIncrement() <= maxRetries) {
            try {
                retryCallback
                    ?.also {
                        // After the bump, get() minus 1 equals the value just tested, so the first
                        // retry after a reset reports 1.
                        adsManager.bannerRetries.run {
                            if (adsManager.debugLog) {
                                AdsManager.sendDebugNotification(
                                    adsManager.context,
                                    "Ads BANNER, status: Retrying ${get() - 1}, time: ${Date().formatTimeHms()}"
                                )
                            }
                            it.invoke(get() - 1)
                        }
                    }

                // The reload is scheduled whether or not retryCallback is set. It reuses the same
                // view reference and request and runs on the main looper one second later.
                Handler(Looper.getMainLooper()).postDelayed(
                    { AdViewLoadAction(adViewRef, adRequest)() }, 1000L
                )
            } catch (e: Throwable) {
                // Anything thrown while notifying or scheduling is caught here and not rethrown.
                e.fillInStackTrace()
            }
        }
    }

    override fun onAdImpression() {
        AnalyticsTracker.post(
            AdBannerImpression(
                placement,
                trackingInfo.impressionExtraTrackingInfo
            )
        )
        bannerListener?.onAdImpression()
    }

    public override fun onAdLoaded() {
        // Resetting to 1 restores the full retry budget for the next run of failures.
        adsManager.bannerRetries.set(1)
        adsManager.adsState.value?.let { adState ->
            adState.bannerState = AdLoadStatus.LOAD_SUCCESS
        }
        // Re-assign the current value so observers are notified
        adsManager.adsState.value = adsManager.adsState.value
        // Success is reported only to bannerListener; loadCallback is called on the failure path
        // alone.
        container?.let { adContainer ->
            bannerListener?.onLoadResult(true)
        }

        if (adsManager.debugLog) {
            adsManager.context.let { context ->
                AdsManager.sendDebugNotification(
                    context,
                    "Ads BANNER, status: Success, time: ${Date().formatTimeHms()}"
                )
            }
        }
    }

    public override fun onAdOpened() {
        bannerListener?.onAdOpened()
    }
}
