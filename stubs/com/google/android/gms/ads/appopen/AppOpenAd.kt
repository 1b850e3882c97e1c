// Stand-in for Google Mobile Ads' app-open ad (see MobileAds.kt).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.PlaceholderFullScreenAd

class AppOpenAd private constructor(val adUnitId: String) {
    private val placeholder = PlaceholderFullScreenAd("App open ad")

    var fullScreenContentCallback: FullScreenContentCallback?
        get() = placeholder.callback
        set(value) { placeholder.callback = value }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        placeholder.paidListener = listener
    }

    fun show(activity: Activity) = placeholder.show(activity)

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        /**
         * Context and request go unused, unlike the SDK, which loads with them; only the ad unit
         * id is passed on.
         */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            AdRequest.answer(adUnitId, { AppOpenAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}
