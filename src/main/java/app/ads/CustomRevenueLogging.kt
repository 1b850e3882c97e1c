/*
 * Adds each AdMob paid-ad amount to a revenue total cached in preferences. When the total reaches
 * the tracker's threshold, the summed amount is logged on a background coroutine and the cache is
 * reset to zero.
 */
package app.ads

import app.connect.getDefaultPrefs
import com.google.android.gms.ads.AdValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun logCustomRevenue(
    adValue: AdValue?,
    tracker: BaseEventTrackingManager,
    eventName: String,
) {
    if (adValue != null) {
        // Micros to units: 150,000 micros is 0.15, so with 0.1 cached the sum is 0.25, which meets
        // a threshold of 0.2.
        val newRevenue: Float = adValue.valueMicros.toFloat() / 1000000
        val cachedRevenue = tracker.preferences.context.getDefaultPrefs().getFloat("REVENUE_CACHE", 0f)

        val purchaseRevenue = cachedRevenue + newRevenue
        if (purchaseRevenue >= tracker.threshold) {
            val currencyCode = adValue.currencyCode
            CoroutineScope(Dispatchers.IO).launch {
                CustomRevenueEventLogger(currencyCode, tracker, eventName, purchaseRevenue)()
            }

            // Threshold reached: reset the cached revenue
            tracker.preferences.save(0f, "REVENUE_CACHE")
        } else {
            // Cache custom revenue
            tracker.preferences.save(purchaseRevenue, "REVENUE_CACHE")
        }
    }
}
