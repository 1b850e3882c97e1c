/*
 * Logs an ad revenue amount in one of two ways. USD amounts go straight to Firebase as a
 * currency-and-value event under the caller's name. Any other currency goes through the manager's
 * logEvent as an ad_revenue_other_currency_code event carrying the code and revenue as strings.
 */
package app.ads

import android.os.Bundle
import monetization.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics

class CustomRevenueEventLogger(
    private val currency: String,
    private val manager: BaseEventTrackingManager,
    private val eventName: String,
    private val value: Float
) {
    operator fun invoke() {
        // The match is exact and case-sensitive, so "usd" takes the other-currency branch.
        if (currency == "USD") {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
            // Widening the float shows its binary error, e.g. 0.1f is logged as about
            // 0.10000000149.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, value.toDouble())
            manager.firebaseAnalytics.logEvent(eventName, bundle)
        } else {
            val adRevEvent = CustomEvent(
                "ad_revenue_other_currency_code",
                mapOf(
                    "currencyCode" to currency,
                    "revenue" to value.toString()
                )
            )

            manager.logEvent(adRevEvent)
        }
    }
}
