/*
 * Robolectric and Compose tests for MainActivity as a returning user sees it: home and the screens
 * it opens, the rating prompt after counted events, the feedback counter, the offline notice, and
 * the support email. Launch.mainScreen turns off the Compose clock's auto-advance, so each test
 * moves time itself with settle or step. The controller is kept so the activity can be torn down
 * after each test.
 */
package shell

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.ads.AdsManager
import app.ads.RxBus
import app.rizz.util.RizzEventName
import app.rizz.util.RizzType
import app.rizz.util.TrackingParams
import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import app.rizz.util.StoreType
import start.AppRule
import start.Launch
import java.util.concurrent.TimeUnit

/** The main screen's home, the rating prompt, the offline notice, contact us. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MainShellTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The same file Launch.mainScreen writes pref_run_first_time to; here it is read for
     * PREF_IS_RATED.
     */
    private val prefs = context.getSharedPreferences("game_emulator_pref", Context.MODE_PRIVATE)

    /** A returning user opens the app on its main screen; home's animations run on the test's clock. */
    private fun main(): MainActivity {
        Launch.online()
        screen = Launch.mainScreen(compose)
        return screen!!.get()
    }

    /**
     * Set by main() so that close() can pause, stop and destroy the activity.
     */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    @org.junit.After
    fun close() {
        // If a test fails before main(), screen is still null and nothing is torn down.
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Moves the Compose clock and the main looper together in 100 ms steps. The default of 1,000
     * ms is 10 steps, and anything under 100 ms does nothing.
     */
    private fun settle(millis: Long = 1_000) {
        repeat((millis / 100).toInt()) {
            compose.mainClock.advanceTimeBy(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    private fun step() {
        compose.mainClock.advanceTimeBy(500)
        ShadowLooper.idleMainLooper()
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Goes back through the dispatcher, then settles for a second so the previous screen shows
     * again.
     */
    private fun back(main: MainActivity) {
        main.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    @Test
    fun homeShowsItsControlsAndEachOpensItsScreen() {
        // Ad config with ads on and only a banner unit, applied as a fetch, so home has a banner
        // to place.
        Launch.remoteConfig("ad_unit_id" to """{"interstitialAdsId":"","bannerAdsId":"ca-app-pub-1/banner","appOpenAdsId":"","nativeAdsId":"","isShowAds":true}""")
        GlobalContext.get().get<AdsManager>().requestConsent(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), false, "", 0, {}, {})
        val main = main()
        assertTrue(shows("Instant messages") && shows("Netflix & chill?"))
        assertTrue("banner slot", Launch.views(main).any { it is AdView })

        compose.onNodeWithText("AI").performClick(); settle()
        assertTrue(shows("Text manually")); back(main)
        compose.onNodeWithContentDescription("View History").performClick(); settle()
        assertTrue(shows("History")); back(main)
        compose.onNodeWithText("Netflix & chill?").performClick(); settle()
        // After the tap, the list title is gone while the chosen chip's title still shows.
        assertTrue(!shows("Instant messages") && shows("Netflix & chill?")); back(main)



        // The premium-icon tracking event on RxBus is expected to open the DS paywall.
        RxBus.publish(TrackingParams(StoreType.DS, false, "premium_icon", "HOME_SCREEN")); settle()
        assertEquals(DsManageComposeActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun theThirdCountedActionAsksForARatingAndFiveStarsGoToPlaysReview() {
        main()
        // Two events and two seconds of settling bring no prompt; the third event below does.
        repeat(2) { RxBus.publish(RizzEventName(RizzType.CalveVo)) }
        settle(2_000)
        assertFalse(shows("Enjoying Rizz AI?"))
        RxBus.publish(RizzEventName(RizzType.CalveVo))
        settle(2_000)
        assertTrue(shows("Enjoying Rizz AI?"))

        compose.onNodeWithContentDescription("star 5").performClick(); step()
        assertTrue(prefs.getBoolean("PREF_IS_RATED", false))
    }

    @Test
    fun aLowRatingAsksForFeedbackAndItsCounterCountsTheTypedCharacters() {
        main()
        repeat(3) { RxBus.publish(RizzEventName(RizzType.CalveVo)) }
        settle(2_000)
        compose.onNodeWithContentDescription("star 2").performClick(); settle()
        // "Too many ads" is 12 characters, so the counter moves from 0/500 to 12/500.
        assertTrue(shows("0/500"))
        compose.onNode(hasSetTextAction()).performTextReplacement("Too many ads"); settle()
        assertTrue(shows("12/500"))
    }

    @Test
    fun losingTheNetworkShowsTheOfflineNoticeAndGettingItBackHidesIt() {
        main()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        // Copies the callbacks before calling them so that changes to the set don't disturb the
        // loop. Each callback loses the current network.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(network) }
        settle()
        assertTrue(shows("You are offline. Check your connection."))
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(network) }
        settle()
        assertFalse(shows("You are offline. Check your connection."))
    }

    @Test
    fun contactUsStartsAnEmailWithTheSubjectAndTheDeviceFooter() {
        val main = main()
        app.connect.sendSupportEmail(main, "Help with Rizz AI")
        // The started intent carries the email intent in EXTRA_INTENT, as a chooser does.
        val email = shadowOf(main).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("Help with Rizz AI", email.getStringExtra(android.content.Intent.EXTRA_SUBJECT))
        assertTrue(email.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains(main.packageName))
    }
}
