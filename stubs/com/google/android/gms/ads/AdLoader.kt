// Stand-in for Google Mobile Ads' native ad loader (see MobileAds.kt): a unit id gets a
// placeholder NativeAd, an empty one no fill.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(
    private val adUnitId: String,
    private val listener: AdListener?,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
) {
    fun loadAd(request: AdRequest) {
        AdRequest.answer(adUnitId, { NativeAd(adUnitId) }, { ad ->
            onLoaded?.onNativeAdLoaded(ad)
            listener?.onAdLoaded()
        }, { error -> listener?.onAdFailedToLoad(error) })
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var listener: AdListener? = null
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        /**
         * The options are ignored here, unlike Google Mobile Ads, where they shape the native ads
         * the loader requests.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }
        fun build() = AdLoader(adUnitId, listener, onLoaded)
    }
}
