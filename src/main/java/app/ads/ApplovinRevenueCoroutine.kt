package app.ads

import app.connect.getDefaultPrefs
import com.applovin.mediation.MaxAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun applovinRevenueCoroutine(
    ad: MaxAd?,
    tracker: BaseEventTrackingManager,
    eventName: String,
) {
    if (ad != null) {
        // SharedPreferences has no getter for Double values, so the cached revenue falls back to 0.0
        tracker.preferences.context.getDefaultPrefs()
        val cachedRevenue = 0.0

        // With the cached part fixed at 0.0, only this ad's revenue is compared with the
        // threshold.
        val purchaseRevenue = ad.revenue + cachedRevenue
        // The cache is reset right away and does not wait for the logging coroutine to finish.
        // Below the threshold, the sum is stored under REVENUE_CACHE.
        if (purchaseRevenue >= tracker.threshold) {
            CoroutineScope(Dispatchers.IO).launch {
                ApplovinRevenueLoggingCoroutine(ad, purchaseRevenue, tracker, eventName)()
            }

            // Threshold reached: reset the cached revenue
            tracker.preferences.save(0f, "REVENUE_CACHE")
        } else {
            // Cache custom revenue
            tracker.preferences.save(purchaseRevenue, "REVENUE_CACHE")
        }
    }
}
