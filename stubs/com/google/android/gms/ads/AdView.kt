// Stand-in for Google Mobile Ads' banner (see MobileAds.kt): a loaded banner is a plain grey strip
// that says "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set

    /**
     * The size may be set again here, whereas the Google Mobile Ads AdView throws when its size is
     * set a second time.
     */
    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        AdRequest.answer(adUnitId, {
            TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.GRAY)
                minHeight = ((adSize?.height ?: 50) * resources.displayMetrics.density).toInt()
            }
        }, { banner ->
            removeAllViews()
            addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            adListener?.onAdLoaded()
            adListener?.onAdImpression()
        }, { error -> adListener?.onAdFailedToLoad(error) })
    }

    fun destroy() = removeAllViews()
}
