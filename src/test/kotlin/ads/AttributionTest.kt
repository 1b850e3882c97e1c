/*
 * Launches the app through AppRule and Launch.playReady, then checks what reached the shadow
 * Firebase Analytics: user properties from the install referrer, ad revenue events and billing
 * flow events. Before each test, clear() empties the shadow's recorded events and user properties,
 * so each test's assertions see only what that test caused. Events are read through a locked
 * snapshot, because waitUntil polls them until the expected event turns up.
 */
package ads

import app.ads.AdRevenueLogger
import app.ads.AdjustEventTrackingManager
import app.ads.BillingManager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.AdValue
import host.ShadowFirebaseAnalytics
import host.ShadowInstallReferrerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import monetization.AdType
import start.AppRule
import start.Launch

/** The referrer's utm values, ad revenue and purchase events reach analytics as the app computes them. */
@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    @get:Rule
    val started = AppRule()

    /**
     * Copies the list while holding the list's own lock, so the filters below run over a fixed
     * copy rather than the live list.
     */
    private val events get() = synchronized(ShadowFirebaseAnalytics.events) { ShadowFirebaseAnalytics.events.toList() }

    @Before
    fun clear() {
        ShadowFirebaseAnalytics.events.clear()
        ShadowFirebaseAnalytics.userProperties.clear()
    }

    @Test
    fun theInstallReferrersUtmValuesBecomeUserProperties() {
        // Set before playReady so the launch sees this referrer. The encoded %20 in the campaign
        // is expected back as a plain space, and utm_term, which this referrer lacks, must not
        // appear as a property.
        ShadowInstallReferrerBuilder.referrer = "utm_source=tiktok&utm_medium=cpc&utm_campaign=spring%20sale"
        Launch.playReady()
        assertEquals("tiktok", ShadowFirebaseAnalytics.userProperties["Android_utm_source"])
        assertEquals("cpc", ShadowFirebaseAnalytics.userProperties["Android_utm_medium"])
        assertEquals("spring sale", ShadowFirebaseAnalytics.userProperties["Android_utm_campaign"])
        assertTrue("Android_utm_term" !in ShadowFirebaseAnalytics.userProperties)
    }

    @Test
    fun adRevenueIsCachedUntilItReachesTheThresholdThenLoggedInUsd() {
        Launch.playReady()
        // AdValue's last argument is in micros: 4,000 + 7,000 = 11,000 micros, which is 0.011 USD.
        AdRevenueLogger.logPaidEvent(AdValue(0, "USD", 4_000), AdType.INTER)
        AdRevenueLogger.logPaidEvent(AdValue(0, "USD", 7_000), AdType.INTER)
        assertTrue(Launch.waitUntil { events.any { it.first == "ad_revenue" } })
        // single() fails if more than one ad_revenue event was logged, so both values must arrive
        // together in one logged event.
        val logged = events.filter { it.first == "ad_revenue" }.single().second!!
        assertEquals(0.011, logged.getDouble("value"), 1e-6)
        assertEquals("USD", logged.getString("currency"))
    }

    @Test
    fun aPurchaseFlowEventReachesFirebaseAndHasItsAdjustToken() {
        Launch.playReady()
        // Calls the billing callback directly with USER_CANCELED and no purchases. The event's
        // error field should carry the response code's name.
        GlobalContext.get().get<BillingManager>().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        assertTrue(Launch.waitUntil { events.any { it.first == "billing_flow" } })
        assertEquals("USER_CANCELED", events.first { it.first == "billing_flow" }.second!!.getString("error"))
        // The same event name also has an Adjust token in the tracking manager's map.
        assertEquals("tk0005", AdjustEventTrackingManager.instance!!.eventTokens!!["billing_flow"])
    }
}
