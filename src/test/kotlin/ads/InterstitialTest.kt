/*
 * Drives AdGate.checkInterAdsCondition with the AdsManager and BillingManager from Koin, and
 * judges the outcome by Robolectric's shown dialogs. ready() sets the ad units in remote config,
 * gives consent once on a throwaway activity, launches, ends the splash animation and waits for an
 * interstitial to load. gate() counts how often the continuation runs. The count is 0 while an ad
 * is on screen and 1 after the ad closes or when no ad is due. Tests that need an ad must call
 * ready() first, because the gate can only show one that is already loaded.
 */
package ads

import android.widget.Button
import app.ads.AdsManager
import app.ads.BillingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.AppRule
import start.Launch

/** A free user gets an interstitial where the interval rule allows, a premium user never; consent given once counts from then on. */
@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    @get:Rule
    val started = AppRule()

    private val ads get() = GlobalContext.get().get<AdsManager>()
    private val billing get() = GlobalContext.get().get<BillingManager>()

    /**
     * A later start, consent given on an earlier one: the splash animation plays to its end (the host
     * does not run Lottie's frames), and the ads start.
     */
    private fun ready() = earlierConsent().let { Launch.playReady() }.also(::splashEnds)

    /**
     * Waits for both the splash's ad state and the Lottie composition. endAnimation is only called
     * once both are ready, then the test waits until the interstitial has loaded.
     */
    private fun splashEnds(splash: android.app.Activity) {
        val animation = splash.findViewById<com.airbnb.lottie.LottieAnimationView>(com.dalriria.rizzai.R.id.lavSplash)
        Launch.waitUntil { (splash as com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity).adState?.ready == true && animation.composition != null }
        (animation.drawable as com.airbnb.lottie.LottieDrawable).endAnimation()
        Launch.waitUntil { ads.interstitialAd != null }
    }

    /**
     * The ad unit setup served under the remote config key ad_unit_id, with ads and native ads
     * switched on.
     */
    private val units = """{"interstitialAdsId":"ca-app-pub-1/inter","bannerAdsId":"ca-app-pub-1/banner","appOpenAdsId":"","nativeAdsId":"ca-app-pub-1/native","isShowAds":true,"isShowNativeAds":true,"nativeAdPosition":3}"""

    /**
     * The counter is captured by the returned lambda, so a caller can read it again later, for
     * example after closing the ad. Idling the main looper first lets the gate show its dialog or
     * run the continuation before this returns.
     */
    private fun gate(activity: android.app.Activity, event: String): () -> Int {
        var continued = 0
        AdGate.checkInterAdsCondition(activity, ads, billing, event) { continued++ }
        ShadowLooper.idleMainLooper()
        return { continued }
    }

    /**
     * Finds the one touchable button labelled Close in the latest dialog's content view and clicks
     * it.
     */
    private fun closeAd() = ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.content)
        .let { root -> (root as android.view.ViewGroup).touchables.filterIsInstance<Button>().single { it.text == "Close" }.performClick() }

    /**
     * Consent is asked on a separate plain activity, with both callbacks left empty, so the later
     * launch finds it already given.
     */
    private fun earlierConsent() = Launch.remoteConfig("ad_unit_id" to units).also { ads.requestConsent(org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), false, "", 0, {}, {}) }

    @Test
    fun aFreeUserSeesTheAdOnAListedEventAndGoesOnWhenItCloses() {
        val screen = ready()
        val continued = gate(screen, "TOPIC_INSTANT_MESSAGE")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, continued())
        // The continuation runs only after the ad is closed and the looper has run the posted
        // work.
        closeAd()
        ShadowLooper.idleMainLooper()
        assertEquals(1, continued())
    }

    @Test
    fun theIntervalRuleHoldsBackASecondAdAndAnUnlistedEventGetsNone() {
        val screen = ready()
        // The first listed event shows an ad. After it closes, the test waits for the next ad to
        // load, so a held-back ad below can't be put down to no ad being loaded.
        gate(screen, "HISTORY_ITEM")
        closeAd()
        Launch.waitUntil { ads.interstitialAd != null }
        val shown = ShadowDialog.getShownDialogs().size
        // A second HISTORY_ITEM this soon continues at once without an ad, and an unlisted event
        // does the same. The count of shown dialogs stays as it was.
        assertEquals(1, gate(screen, "HISTORY_ITEM")())
        assertEquals(1, gate(screen, "NOT_A_TRIGGER")())
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aPremiumUserNeverGetsOne() {
        val screen = ready()
        // Premium is switched on after the ad has loaded, so the gate itself has to skip the ad,
        // and it continues straight away.
        billing.premiumActive = true
        assertEquals(1, gate(screen, "TOPIC_INSTANT_MESSAGE")())
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    @Test
    fun consentGivenOnceCountsAsGrantedFromThenOn() {
        val screen = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        // Two requests on a fresh activity both call the granted callback; the refused callback
        // never runs.
        repeat(2) { ads.requestConsent(screen, false, "", 0, { answers += "granted" }, { answers += "refused" }) }
        assertEquals(listOf("granted", "granted"), answers)
    }

    @Test
    fun consentGivenOnTheSplashLeavesTheSessionsAdsOn() {
        // No earlier consent this time: consent given during the splash launch must leave ads
        // enabled and an interstitial loaded.
        Launch.remoteConfig("ad_unit_id" to units)
        splashEnds(Launch.playReady())
        assertTrue(ads.adsEnabled)
        assertTrue(ads.interstitialAd != null)
    }
}
