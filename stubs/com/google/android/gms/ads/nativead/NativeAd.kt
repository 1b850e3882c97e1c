// Stand-in for Google Mobile Ads' native ad (see MobileAds.kt): a plain placeholder ad whose texts
// say what it is.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnPaidEventListener

class NativeAd internal constructor(val adUnitId: String) {
    interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    class Image(val drawable: Drawable)

    /**
     * Fixed texts and images, unlike the SDK, where they come from the served ad and may be null.
     */
    val headline: String = "Sponsored"
    val body: String = "A placeholder ad"
    val callToAction: String = "Open"
    val icon: Image = Image(ColorDrawable(0xFF4285F4.toInt()))
    val images: List<Image> = listOf(Image(ColorDrawable(0xFF34A853.toInt())))
    val mediaContent: MediaContent = MediaContent(images.first().drawable)
    var destroyed = false
        private set
    private var paidListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun destroy() {
        destroyed = true
    }
}
