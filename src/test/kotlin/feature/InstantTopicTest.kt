/*
 * Drives the instant-message feature against an AiStandInServer, both through
 * InstantMessageViewModel directly and through the home screen of MainActivity. The quota is read
 * from the LIMIT_PREMIUM preferences under limit_ds_instant_message, with 4 as the default when
 * unset. It should therefore read 3 after one request and stay 4 after a failed one.
 * gymCrushFromHome sets connectivity, remote config and ad consent before launching the activity,
 * and an optional hook runs between launch and the chip tap. Launched activities go into screens
 * for close, and stop shuts the server after each test.
 */
package feature

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.ads.AdsManager
import app.ads.BillingManager
import app.base.BaseApplication
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import instantmessage.InstantMessageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.ai.AiStandInServer
import start.AppRule
import start.Launch

/**
 * A topic with a style and a tone gets its opening lines; switching topic asks again; the quota counts down;
 * a session saved again keeps one history row; native ads in the list, a line reported from it; a failed request
 * shows its error.
 */
@RunWith(RobolectricTestRunner::class)
class InstantTopicTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    /**
     * A field initialiser, so JUnit's new instance per test starts a new server each time.
     */
    private val server = AiStandInServer().start()
    private val context = BaseApplication.instance

    @After
    fun stop() = server.stop()

    @Test
    fun aTopicWithStyleAndToneGetsLinesAndSwitchingTopicAsksAgain() {
        // Points the app at this server's apiLink before the view model is fetched.
        Launch.serving(server.apiLink)
        val viewModel = GlobalContext.get().get<InstantMessageViewModel>()
        // Topic, style and tone are set straight on the state holders, whose values the prompt
        // must then carry.
        viewModel.instantState.value = Instant.CoffeeDate
        viewModel.styleState.value = CustomizeStyle.Funny
        viewModel.toneState.value = CustomizeTone.Playful
        viewModel.onRizzNowClicked(context)
        assertTrue(Launch.waitUntil { viewModel.topicLists.firstOrNull()?.lines?.isNotEmpty() == true })
        // The first user message in the chat log is the prompt that was sent, and it must name
        // both the style and the tone.
        val asked = viewModel.chatLog.first { it.role == "user" }.content.toString()
        assertTrue(asked, asked.contains("Funny") && asked.contains("Playful"))
        // Polled, since the decrement may land after the lines show; the default of 4 less one
        // request gives 3.
        assertTrue(Launch.waitUntil { context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_instant_message", 4) == 3 })

        viewModel.instantState.value = Instant.TravelBuddy
        viewModel.onRizzNowClicked(context)
        // A second topic adds a second entry instead of replacing the first.
        assertTrue(Launch.waitUntil { viewModel.topicLists.size == 2 && viewModel.topicLists[1].lines.isNotEmpty() })
        assertEquals(Instant.TravelBuddy, viewModel.topicLists[1].instant)
    }

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /**
     * Runs after each test, failed ones included, and destroys every activity started in it.
     */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /**
     * Substring match, since the phrases sit inside longer text.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** From home, with native ads on every second line, the "Gym crush" chip is tapped. */
    private fun gymCrushFromHome(apiLink: String, onHome: () -> Unit = {}): MainActivity {
        Launch.online()
        // The ad JSON leaves every unit but the native one empty and turns on both isShowAds and
        // isShowNativeAds, so the only ad views that can appear are native ones.
        Launch.remoteConfig("api_link" to apiLink, "ad_unit_id" to """{"interstitialAdsId":"","bannerAdsId":"","appOpenAdsId":"","nativeAdsId":"ca-app-pub-1/native","isShowAds":true,"isShowNativeAds":true,"nativeAdPosition":2}""")
        // Consent is requested on a bare Activity that has been set up, before the main screen
        // exists, with empty callbacks.
        GlobalContext.get().get<AdsManager>().requestConsent(Robolectric.buildActivity(Activity::class.java).setup().get(), false, "", 0, {}, {})
        // The controller is kept in screens for close, and the activity itself is returned.
        val main = Launch.mainScreen(compose).also { screens += it }.get()
        // Runs after launch and before the tap; the premium test sets its flags here.
        onHome()
        // Home is laid out anew (a premium user has no premium icons) before the tap.
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Gym crush").performClick()
        return main
    }

    /**
     * Ad unit ids of the NativeAdViews in the activity's views. mapNotNull skips views with no ad
     * or no unit id.
     */
    private fun nativeAdUnits(main: MainActivity) =
        Launch.views(main).filterIsInstance<NativeAdView>().mapNotNull { it.nativeAd?.adUnitId }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun fromHomeATopicsLinesCarryANativeAdOfTheNativeUnitAndAReportedLineIsStored() {
        val main = gymCrushFromHome(server.apiLink)
        assertTrue(Launch.composeUntil(compose) { nativeAdUnits(main).isNotEmpty() })
        // Exactly one NativeAdView is present, and it carries the configured native unit.
        assertEquals(listOf("ca-app-pub-1/native"), nativeAdUnits(main))

        // The report documents are counted now and again after Send, so a single write shows as a
        // size one larger.
        val reports = FirebaseFirestore.getInstance().collection("user_report").documents
        val before = reports.size
        val line = compose.onAllNodesWithText("Tell me more", substring = true)[0]
        // The exact text of the first matching line, to compare with the stored report's line
        // field.
        val text = line.fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        // A long press opens the line's menu. Each tap is followed by a one-second compose pass so
        // that the next sheet is in place.
        line.performTouchInput { longClick() }
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Report").performClick()
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Offensive").performClick()
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Send").performClick()
        assertTrue(Launch.composeUntil(compose, 5) { shows("Thanks for reporting") })
        assertEquals(before + 1, reports.size)
        // The newest document's line field holds the pressed line's text.
        assertEquals(text, reports.values.last()["line"])
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun aPremiumUserGetsTheLinesWithoutNativeAds() {
        val main = gymCrushFromHome(server.apiLink) {
            // Both the flag and the live data are set to premium before the chip is tapped.
            GlobalContext.get().get<BillingManager>().run { premiumActive = true; premiumLiveData.value = true }
        }
        assertTrue(Launch.composeUntil(compose) { shows("Tell me more") })
        // Two more seconds give any ad time to load before the check that none did.
        Launch.composeUntil(compose, 2) { false }
        assertTrue(nativeAdUnits(main).isEmpty())
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun anUnreachableServiceShowsTheErrorAndSpendsNoQuota() {
        // The api_link here points at loopback port 1, which the test expects nothing to answer,
        // so the error text should show.
        gymCrushFromHome("{\"pord\":\"http://127.0.0.1:1/\"}")
        assertTrue(Launch.composeUntil(compose) { shows("Something went wrong, please try again") })
        // Still the default 4, so a failed request spends no quota.
        assertEquals(4, context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_instant_message", 4))
    }

    @Test
    fun aSessionSavedAgainKeepsItsOneHistoryRow() {
        Launch.serving(server.apiLink)
        val main = Launch.mainScreen(compose).also { screens += it }.get()
        val viewModel = GlobalContext.get().get<InstantMessageViewModel>()
        // The same session is saved twice, and each save waits for its callback before the next
        // starts.
        repeat(2) {
            var saved = false
            viewModel.saveToHistory(main) { saved = true }
            assertTrue(Launch.waitUntil { saved })
        }
        // Two saves leave one row, so the second save updates the row instead of inserting
        // another.
        assertEquals(1, Launch.off { GlobalContext.get().get<com.dalriria.rizzai.baselib.data.RizzGptDatabase>().getHistoryDao().getAll() }.size)
    }

    @Test
    fun atZeroThePaywallOpensInsteadOfARequest() {
        Launch.serving(server.apiLink)
        // commit writes synchronously, so the zero is in place before the click reads it.
        context.getSharedPreferences("LIMIT_PREMIUM", 0).edit().putInt("limit_ds_instant_message", 0).commit()
        val paywalls = mutableListOf<String>()
        // Records the value of every TrackingParams posted on the bus and ignores other events.
        val subscription = app.ads.RxBus.bus.subscribe { if (it is app.rizz.util.TrackingParams) paywalls += it.value }
        val viewModel = GlobalContext.get().get<InstantMessageViewModel>()
        viewModel.onRizzNowClicked(context)
        // A fixed three-second wait on a condition that never holds, so a late request or a second
        // event has time to show.
        Launch.waitUntil(3) { false }
        subscription.dispose()
        // Exactly one paywall event, tagged limit_instant.
        assertEquals(listOf("limit_instant"), paywalls)
        // The single topic entry has no lines, so no request was made.
        assertTrue(viewModel.topicLists.single().lines.isEmpty())
    }
}
