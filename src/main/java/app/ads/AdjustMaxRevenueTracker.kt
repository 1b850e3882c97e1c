/*
 * Reports one AppLovin MAX ad's revenue to Adjust, tagged with its network, ad unit and placement.
 */
package app.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.applovin.mediation.MaxAd

class AdjustMaxRevenueTracker(
    private val manager: AdjustEventTrackingManager,
    private val ad: MaxAd?
) {
    operator fun invoke() {
        // Nothing is sent when Adjust tracking is off or there is no ad, so callers may pass a
        // null ad.
        if (manager.isEnabled() && ad != null) {
            val adjustAdRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX)
            // The amount is labeled USD as given, with no conversion.
            adjustAdRevenue.setRevenue(ad.revenue, "USD")
            adjustAdRevenue.setAdRevenueNetwork(ad.networkName)
            adjustAdRevenue.setAdRevenueUnit(ad.adUnitId)
            adjustAdRevenue.setAdRevenuePlacement(ad.placement)
            Adjust.trackAdRevenue(adjustAdRevenue)
        }
    }
}
