/*
 * Builds vulcan_ads_fail with supplier fixed to ADMOB, the ad type name, adsId, and error cut to
 * 100 characters.
 */
package monetization

import app.ads.AdsEvent

class VulcanAdsFailEvent(adType: AdType, error: String, adsId: String)
    : AdsEvent(
    eventName = "vulcan_ads_fail",
    extraInfo = mapOf(
        Pair("supplier", AdsSupplier.ADMOB.name),
        Pair("adsType", adType.name),
        Pair("error", error.substring(startIndex = 0, endIndex = if (error.length > 100) 100 else error.length)),
        Pair("adsId", adsId)
    )
)
