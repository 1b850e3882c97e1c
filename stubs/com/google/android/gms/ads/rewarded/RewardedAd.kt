// Stand-in for Google Mobile Ads' rewarded ad (see MobileAds.kt).
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.PlaceholderFullScreenAd

class RewardedAd private constructor(val adUnitId: String) {
    private val placeholder = PlaceholderFullScreenAd("Rewarded ad")

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        placeholder.paidListener = listener
    }

    companion object {
        /**
         * Context and request go unused, unlike the SDK, which loads with them.
         */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            AdRequest.answer(adUnitId, { RewardedAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
