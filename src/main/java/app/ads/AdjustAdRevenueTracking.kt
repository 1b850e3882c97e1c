/*
 * Forwards an AdMob ad value to Adjust as ad revenue, only when tracking is enabled and a value is
 * present.
 */
package app.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdValue

internal fun trackAdjustAdRevenue(
    manager: AdjustEventTrackingManager,
    adValue: AdValue?
) {
    if (manager.isEnabled()) {
        adValue?.let {
            val adRevenue = AdjustAdRevenue("admob_sdk")
            // Micros to whole units: 2,500,000 micros becomes 2.5.
            val revenue = adValue.valueMicros.div(1e6)
            adRevenue.setRevenue(revenue, adValue.currencyCode)
            Adjust.trackAdRevenue(adRevenue)
        }
    }
}
