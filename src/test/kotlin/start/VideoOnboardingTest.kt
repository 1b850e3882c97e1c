/*
 * Compose tests on ObActivity move the test's main clock by hand past each timing threshold and
 * check which clickable nodes exist. They then click and read the next started activity from the
 * Robolectric shadow.
 */
package start

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.dalriria.rizzai.ui.view.feature.ob.v0.ObActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Skip shows after 6 s, "Rizz now" after 11 s; each opens main and logs ob1_action. */
@RunWith(RobolectricTestRunner::class)
class VideoOnboardingTest {
    @get:Rule
    val started = AppRule()

    @get:Rule
    val compose = createAndroidComposeRule<ObActivity>()

    @Test
    fun skipAppearsAfterSixSecondsAndOpensMain() {
        // The collector is created before the clock moves, so the ob1_action posted on the click
        // is collected.
        val events = PostedEvents()
        compose.mainClock.advanceTimeBy(5_000)
        // At 5 s nothing is clickable and at 7 s exactly one node is, which must be Skip because
        // Rizz now waits until 11 s.
        compose.onAllNodes(hasClickAction()).assertCountEquals(0)
        compose.mainClock.advanceTimeBy(2_000)
        compose.onAllNodes(hasClickAction()).assertCountEquals(1)
        compose.onAllNodes(hasClickAction())[0].performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
        assertTrue("ob1_action" in events.names)
        // Closing disposes the RxBus subscription, so it stops collecting.
        events.close()
    }

    @Test
    fun rizzNowAppearsAfterElevenSecondsAndOpensMain() {
        compose.mainClock.advanceTimeBy(10_000)
        compose.onNodeWithText("Rizz now").assertDoesNotExist()
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Rizz now").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
    }
}
