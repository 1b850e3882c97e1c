/*
 * Groups the ad unit IDs and display switches; both show flags default to false and the native ad
 * position defaults to 3.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

@Keep
data class AdUnitIdConfig(
    val interstitialAdsId: String,
    val interstitialAdsIdSplash: String,
    val bannerAdsId: String,
    val appOpenAdsId: String,
    val isShowAds: Boolean = false,
    val nativeAdsId: String,
    val isShowNativeAds: Boolean = false,
    val nativeAdPosition: Int = 3
)
