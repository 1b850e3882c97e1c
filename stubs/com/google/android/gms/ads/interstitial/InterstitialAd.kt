// Stand-in for Google Mobile Ads' interstitial (see MobileAds.kt).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.PlaceholderFullScreenAd

class InterstitialAd private constructor(val adUnitId: String) {
    private val placeholder = PlaceholderFullScreenAd("Ad")

    var fullScreenContentCallback: FullScreenContentCallback?
        get() = placeholder.callback
        set(value) { placeholder.callback = value }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        placeholder.paidListener = listener
    }

    fun show(activity: Activity) = placeholder.show(activity)

    companion object {
        // Context and request go unused, unlike the SDK, which loads with them; only the ad unit
        // id is passed on.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            AdRequest.answer(adUnitId, { InterstitialAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
