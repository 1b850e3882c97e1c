package app.connect

import android.content.Context
import app.ads.AdjustEventTrackingManager
import app.ads.BaseEventTrackingManager
import app.ads.ReferrerStateListener
import app.base.BaseApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * First setup when the app's first activity is created: starts the analytics (Firebase, Adjust
 * with its event tokens), reads the install referrer and connects billing, then lets the app set up
 * its ads.
 */
fun runFirstSetup(app: BaseApplication, context: Context) {
    if (BaseEventTrackingManager.instance == null) {
        BaseEventTrackingManager.instance = app.getEventTrackingManager()
            ?: BaseEventTrackingManager(app, FirebaseAnalytics.getInstance(context), true)
    }
    if (AdjustEventTrackingManager.instance == null) {
        AdjustEventTrackingManager.instance = AdjustEventTrackingManager(app, app.adjustAppToken, true, HashMap(), "adjust")
            .apply { eventTokens = app.getEventConfigLoader()?.eventTokens }
    }
    val referrer = app.getReferrerTracker()
    referrer.referrerClient.startConnection(ReferrerStateListener(referrer))
    app.restartBillingManager()
    app.initAds()
    app.onInitialized()
}
