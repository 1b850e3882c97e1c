/*
 * Robolectric and Compose tests for DsManageComposeActivity and StoreActivity. Each test starts
 * the app through Launch, opens the screen with its intent, and waits for plan titles to appear.
 * It then checks the flow StandInBillingClient records, the terms text, or the subscriptions link
 * the store opens.
 */
package pay

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.StandInBillingClient
import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity
import com.dalriria.rizzai.ui.view.feature.store.StoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Launch

/** The paywall and the store list the store config's plans from Play, and their terms. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    /**
     * Order 0 makes this the outer rule, so the app and Koin exist before the compose rule starts
     * and outlast it.
     */
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Polls, running the main looper, for up to 20 seconds until some node shows the text. Returns
     * false if it never appears.
     */
    private fun shows(text: String) = Launch.waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theDsPaywallListsThePlansAndStartsPlaysFlowForTheChosenOne() {
        // Also cleared at the start, because launchedFlows is compared as a whole below.
        StandInBillingClient.reset()
        Launch.playReady()
        val intent = Intent(ApplicationProvider.getApplicationContext(), DsManageComposeActivity::class.java).putExtra("store_type", "DS")
        Robolectric.buildActivity(DsManageComposeActivity::class.java, intent).setup()
        assertTrue(shows("Yearly access"))
        assertTrue(shows("Weekly access"))
        compose.onNodeWithText("Yearly access").performClick()
        compose.onNodeWithText("Subscribe now").performClick()
        assertEquals(listOf("uni.remotelabs.rizzaiwing.yearly1"), StandInBillingClient.launchedFlows)
    }

    @Test
    fun theDsPaywallOpenedBeforePlaysPlansArriveListsThemWithNoLifetimeTermsWhereNoneIsSold() {
        // Only online, not playReady, so the paywall opens before Play's plans load and must list
        // them once they arrive.
        Launch.online()
        val intent = Intent(ApplicationProvider.getApplicationContext(), DsManageComposeActivity::class.java).putExtra("store_type", "DS")
        val paywall = Robolectric.buildActivity(DsManageComposeActivity::class.java, intent).setup().get()
        assertTrue(shows("Yearly access"))
        // Reads the terms from classic TextViews in the window. single fails unless exactly one
        // contains the phrase.
        val terms = Launch.views(paywall).filterIsInstance<android.widget.TextView>().map { it.text.toString() }
            .single { "subscribe to different plans" in it }
        assertTrue(terms, "full app (Lifetime)" !in terms)
    }

    @Test
    fun theStoreListsThePlansAndOpensPlaysSubscriptionSettings() {
        Launch.playReady()
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        assertTrue(shows("3 days free trial"))
        compose.onNodeWithText("Cancel anytime").performSemanticsAction(SemanticsActions.OnClick)
        // The link may be started from the activity or from the application, so both are checked.
        val opened = shadowOf(store).nextStartedActivity ?: shadowOf(store.application).nextStartedActivity
        assertTrue(opened.data.toString(), opened.data.toString().startsWith("https://play.google.com/store/account/subscriptions"))
    }
}
