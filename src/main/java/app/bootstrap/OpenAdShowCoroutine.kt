/*
 * Shows an app-open ad for the current activity after a chain of early exits. It skips the call
 * that consumes `App.appInitialized`, premium users, sessions numbered one or lower, and Compose
 * or splash activities. It then waits 250 ms and shows the ad when the ads manager's conditions
 * hold. Otherwise, it may start a single reload after a failed load. The overlay lambdas are
 * handed to `AppOpenAdCallback`.
 */
package app.bootstrap

import android.view.View
import android.view.ViewGroup
import app.ads.AdsManager
import app.ads.AppOpenAdCallback
import monetization.AdLoadStatus
import app.base.BaseComposeActivity
import com.google.android.gms.ads.AdActivity
import com.dalriria.rizzai.App
import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity
import kotlinx.coroutines.delay

suspend fun showOpenAd(app: App) {
    // The first call after the flag is set only clears it and returns, so the next call can
    // proceed.
    if (App.appInitialized) {
        App.appInitialized = false
        return
    }
    if (app.getBillingViewModel().premiumActive) {
        return
    }
    if (app.preferences.getInt("PREF_SESSION_COUNT") <= 1) {
        return
    }
    val activity = app.currentActivity ?: return
    if (activity is BaseComposeActivity || activity is SplashScreenActivity) {
        return
    }
    // After the 250 ms pause, the ad is shown on the activity captured before the delay.
    delay(250)

    val adsManager = app.getAdConfig()

    val showOverlay = { show: Boolean ->
        if (show) {
            val decorView = activity.window.decorView as ViewGroup
            val overlay = View(app)
            overlay.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            overlay.setBackgroundColor(0xFFFFFFFF.toInt())
            decorView.addView(overlay)
        }
    }

    // This removes the topmost child of the decor view, which relies on the overlay having been
    // added last.
    val removeOverlay = {
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeViewAt(decorView.childCount - 1)
    }

    val onResult = { _: Boolean ->
    }

    try {
        if (activity is AdActivity) {
            onResult(false)
            return
        }
    } catch (e: Throwable) {
        e.fillInStackTrace()
    }

    if (adsManager.debugLog) AdsManager.sendDebugNotification(adsManager.context, "show OpenAds")

    // The time window is 4*60*60*1000 = 14,400,000 ms, measured from `lastAppOpenShownTime`.
    if (adsManager.adsEnabled &&
        !adsManager.adsLoadingEnabled &&
        adsManager.appOpenAd != null &&
        System.currentTimeMillis() - adsManager.lastAppOpenShownTime < 4 * 60 * 60 * 1000
    ) {
        adsManager.appOpenAd?.fullScreenContentCallback =
            AppOpenAdCallback(adsManager, onResult, removeOverlay, showOverlay)
        adsManager.appOpenAd?.show(activity)
    } else {
        if (!adsManager.retryForever) {
            val adsState = adsManager.adsState
            // A reload starts only when the last load failed and the retry counter equals exactly
            // 1. The state is first reset to START.
            if (adsState.value?.appOpenState == AdLoadStatus.LOAD_FAIL &&
                adsManager.openAppRetries.get() == 1
            ) {
                adsState.value?.appOpenState = AdLoadStatus.START
                adsManager.loadAppOpenAd(onResult)
            }
        }
        onResult(false)
    }
}
