/*
 * Covers first-run onboarding and the profile screen by hosting their composables in navigator
 * host activities. Results are read back from PreferenceStore, RxBus events and Robolectric
 * shadows. With ob_version set to 1 in remote config the slot shows the three-page intro; without
 * it, the slot shows the gender and interest pages. Choices are checked in the forms the code
 * stores: FEMALE or OTHER for gender and a JSON array of interest names. Every host is kept in
 * screens and destroyed after its test.
 */
package feature

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import app.ads.RxBus
import app.navigation.AppNavigator
import app.prefs.PreferenceStore
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.onboarding.OnboardingSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import profile.ProfileScreen
import start.AppRule
import start.Launch
import ui.interest.InterestScreen

/** First-run onboarding (the gender and interest pages, or the three-page intro); profile choices that last; FAQs, policy and terms from the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class OnboardingProfileTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so the store is looked up in Koin on each use, after the app rule has run.
     */
    private val pref get() = GlobalContext.get().get<PreferenceStore>()

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<ComponentActivity>>()

    /** The hosts go when the test ends, so that none of their animations keeps the next test's Compose busy. */
    @org.junit.After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /**
     * Starts a navigator host with the given content, records its controller for close and returns
     * the activity.
     */
    private fun host(content: @androidx.compose.runtime.Composable (AppNavigator) -> Unit) =
        Launch.navigatorHost(content).also { screens += it }.get()

    /**
     * True when at least one node has exactly this text.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aFirstRunPicksGenderAndInterestsSavesThemAndOffersTheOnboardingPaywall() {
        val offers = mutableListOf<TrackingParams>()
        // Keeps every TrackingParams put on the bus while onboarding runs, so the paywall offer
        // can be checked.
        val subscription = RxBus.bus.subscribe { if (it is TrackingParams) offers += it }
        var visible = true
        // The visibility callback's value is recorded; the slot is expected to report false once
        // onboarding ends.
        host { OnboardingSlot(pref) { visible = it } }

        // The pictures above Male, Female and Other are the choices.
        compose.onNodeWithText("Male").onSiblings().filter(hasClickAction())[1].performClick()
        // Picking a gender moves on to the interests page and already clears the first-run flag,
        // which reads true when absent.
        assertTrue(shows("Your interests"))
        assertFalse(pref.getBoolean("pref_run_first_time", true))
        compose.onNodeWithText("Travel").performClick()
        compose.onNodeWithText("Music").performClick()
        compose.onNodeWithText("Start rizz").performClick()
        // Lets Compose settle before the subscription is disposed and the results are read.
        compose.waitForIdle()
        subscription.dispose()

        // The picture at index 1 among Male's clickable siblings was tapped, and the stored gender
        // is FEMALE.
        assertEquals("FEMALE", pref.getString("PREF_USER_DATA", null))
        // Interests are stored as a JSON array in the order they were tapped.
        assertEquals("[\"Travel\",\"Music\"]", pref.getString("PREF_INTEREST", null))
        // Exactly one offer was posted, of type DS_OB.
        assertEquals(StoreType.DS_OB, offers.single().type)
        assertFalse(visible)
    }

    @Test
    fun theThreePageIntroTitlesReadOnceWithTheirLastPartInTheGradient() {
        // ob_version 1 selects the three-page intro.
        Launch.remoteConfig("ob_version" to 1)
        host { OnboardingSlot(pref) {} }
        // Each page title is split into a plain part and a gradient part; Next moves to the
        // following page.
        for ((plain, gradient) in listOf("Upload a" to " screenshot", "Text" to " manually", "Instant" to " openers")) {
            // Among the nodes whose text holds the whole title, the first annotated string that
            // starts with the plain part is taken.
            val title = compose.onAllNodes(hasText(plain + gradient, substring = true)).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }.first { it.text.startsWith(plain) }
            // The full title appears once, followed by one trailing space.
            assertEquals("$plain$gradient ", title.text)
            // There is exactly one span style, and it covers only the gradient part.
            assertEquals(gradient, title.spanStyles.single().let { title.text.substring(it.start, it.end) })
            compose.onNodeWithText("Next").performClick()
        }
    }

    @Test
    fun profileChoicesAreSavedAndReadAgainOnTheNextStart() {
        // Interests are saved before the profile is hosted, so the screens start from them.
        pref.putString("PREF_INTEREST", "[\"Travel\",\"Music\"]")
        host { ProfileScreen(it, pref, GlobalContext.get().get()) }
        assertTrue(shows("Personalized"))
        compose.onNodeWithText("Gender").performClick()
        assertTrue(shows("Choose your gender"))
        // The sheet's clickable pictures: close, then Male, Female, Other.
        compose.onNodeWithText("Other").onSiblings().filter(hasClickAction())[3].performClick()
        // Index 3 among the sheet's clickable siblings is Other, stored as OTHER.
        assertEquals("OTHER", pref.getString("PREF_USER_DATA", null))

        // The interest editor starts from the saved choices: tapping Travel takes it out.
        host { InterestScreen(it, pref) }
        compose.onNodeWithText("Travel").performClick()
        compose.onNodeWithText("Done").performClick()
        // Travel was toggled off, so only Music is left.
        assertEquals("[\"Music\"]", pref.getString("PREF_INTEREST", null))
    }

    @Test
    fun theProfileOpensTheFaqsWithTheirTagsAndThePolicyAndTermsLinks() {
        // The profile is wrapped in a Column, and the activity is kept so that the intents it
        // starts can be read.
        val screen = host { Column { ProfileScreen(it, pref, GlobalContext.get().get()) } }
        compose.onNodeWithText("FAQs").performClick()
        // The FAQ entries are read as strings from the items of the latest AlertDialog.
        val faqs = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }
        // On failure, the message lists every entry.
        assertTrue(faqs.toString(), faqs.any { "FAQs (category): ai_flirt_android_faq" in it })
        assertTrue(faqs.any { "Customer Support: ai_flirt_android" in it })

        // Each label's tap starts a chooser, and the intent wrapped inside the chooser carries the
        // page's URL as its data.
        for ((label, link) in listOf("Privacy" to "https://www.example.com/privacy", "Terms & Conditions" to "https://www.example.com/terms")) {
            compose.onNodeWithText(label).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue, so each loop pass
            // reads the intent its own tap started.
            val chooser = shadowOf(screen).nextStartedActivity
            assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        }
    }
}
