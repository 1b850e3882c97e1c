/*
 * Builds ad_inter_impr with ads_condition; extraInfo wins when it repeats that key.
 */
package monetization

import app.ads.AdsEvent

data class AdInterstitialImpression(val adsCondition: String, val extraInfo: Map<String, String>)
    : AdsEvent(
    eventName = "ad_inter_impr",
    extraInfo = mapOf(Pair("ads_condition", adsCondition)) + extraInfo
)
