package app.ads

import app.connect.getDefaultPrefs
import com.applovin.mediation.MaxAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun logApplovinRevenue(
    ad: MaxAd?,
    tracker: BaseEventTrackingManager,
    eventName: String,
) {
    if (ad != null) {
        // SharedPreferences has no getter for Double values, so the cached revenue is kept as a Float
        val cachedRevenue = tracker.preferences.context.getDefaultPrefs().getFloat("REVENUE_CACHE", 0f).toDouble()

        // Revenue builds up across ads until the sum reaches the threshold.
        val purchaseRevenue = ad.revenue + cachedRevenue
        // The cache is reset right away and does not wait for the logging coroutine to finish.
        // Below the threshold, the sum is stored under REVENUE_CACHE.
        if (purchaseRevenue >= tracker.threshold) {
            CoroutineScope(Dispatchers.IO).launch {
                ApplovinRevenueEventLogger(ad, purchaseRevenue, tracker, eventName)()
            }

            // Threshold reached: reset the cached revenue
            tracker.preferences.save(0f, "REVENUE_CACHE")
        } else {
            // Cache custom revenue
            tracker.preferences.save(purchaseRevenue.toFloat(), "REVENUE_CACHE")
        }
    }
}
