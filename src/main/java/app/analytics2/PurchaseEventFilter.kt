package app.analytics2

import com.facebook.internal.g0_2

import fb.n_2

object PurchaseEventFilter {

    val purchaseEvents =
        setOf(
            "fb_mobile_purchase",
            "StartTrial",
            "Subscribe",
        )
    /**
     * Both checks run before the cache, so either one returns false on every call without ever
     * filling it.
     */
    fun isTrackingEnabled(): Boolean {
        if (n_2.f(n_2.a()) || g0_2.u()) return false
        // The lookup result is computed once and cached
        if (TrackingCheck.cachedEnabled == null) {
            TrackingCheck.cachedEnabled = TrackingCheck.lookup(n_2.a()) != null
        }
        return TrackingCheck.cachedEnabled == true
    }
}
