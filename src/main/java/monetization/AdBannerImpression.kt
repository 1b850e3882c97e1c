/*
 * Builds an AdsEvent named ad_banner_impr with page_name; extraInfo wins if it repeats that key.
 */
package monetization

import app.ads.AdsEvent

data class AdBannerImpression(val pageName: String, val extraInfo: Map<String, String>)
    : AdsEvent(
    eventName = "ad_banner_impr",
    extraInfo = mapOf(Pair("page_name", pageName)) + extraInfo
)
