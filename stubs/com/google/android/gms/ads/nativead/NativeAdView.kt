// Stand-in for Google Mobile Ads' native ad views (see MobileAds.kt): plain containers; the media
// view shows the media content's image.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.MediaContent

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

class NativeAdView(context: Context) : FrameLayout(context) {
    var nativeAd: NativeAd? = null
        private set
    var callToActionView: View? = null

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}

class MediaView(context: Context) : FrameLayout(context) {
    private val image = ImageView(context).also { addView(it) }

    fun setImageScaleType(scaleType: ImageView.ScaleType) {
        image.scaleType = scaleType
    }

    fun setMediaContent(content: MediaContent) {
        image.setImageDrawable(content.mainImage)
    }
}
