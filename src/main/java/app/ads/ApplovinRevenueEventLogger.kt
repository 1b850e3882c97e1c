/*
 * Logs an AppLovin ad's revenue as a Firebase Analytics event under the caller's event name,
 * carrying the platform, network, format, ad unit and a USD value.
 */
package app.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.google.firebase.analytics.FirebaseAnalytics

class ApplovinRevenueEventLogger(
    private val ad: MaxAd,
    private val value: Double,
    private val manager: BaseEventTrackingManager,
    private val eventName: String
) {
    operator fun invoke() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin")
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.networkName)
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.format.label)
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.adUnitId)
        // The value comes from the constructor rather than from the ad, so the caller decides what
        // amount is reported.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        // Logs on the manager's Firebase instance directly, bypassing its enabled flag and
        // background dispatch.
        manager.firebaseAnalytics.logEvent(eventName, bundle)
    }
}
