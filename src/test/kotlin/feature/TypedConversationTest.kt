package feature

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.base.BaseApplication
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import app.calvevo.CalveVoInputScreen
import app.calvevo.CalveVoLinesViewModel
import app.calvevo.MaxLengthLineFilter
import app.report.modalReportSheet
import com.google.firebase.firestore.FirebaseFirestore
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

/** A typed conversation gets replies built from it and a new session opens over it; a line is reported with a reason. */
@RunWith(RobolectricTestRunner::class)
class TypedConversationTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val server = AiStandInServer().start()
    private val context = BaseApplication.instance

    @After
    fun stop() = server.stop()

    @Test
    fun aTypedConversationGetsRepliesBuiltFromItNormalThenSpicy() {
        Launch.serving(server.apiLink)
        val viewModel = GlobalContext.get().get<CalveVoLinesViewModel>().apply {
            dialogLines[1] = "Back from Lisbon?"; dialogLines[2] = "Yes, and I loved it"; partnerName.value = "Anna"
        }
        viewModel.getReplies(context, false)
        assertTrue(Launch.waitUntil { viewModel.elneVio.any { !it.isAd() } })
        // Empty slots are left out; each line is said by its slot's speaker, the user's on even slots.
        assertTrue(viewModel.chatLog[1].content.contains("Anna says: Back from Lisbon?\nI say: Yes, and I loved it"))

        val normal = viewModel.elneVio.size
        viewModel.getReplies(context, true)
        assertTrue(Launch.waitUntil { viewModel.elneVio.size > normal })
        assertTrue(viewModel.elneVio.drop(normal).filterNot { it.isAd() }.all { it.isSpicy })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun fromHomeTheTypedLinesShowOnTheirSidesAboveTheRepliesAndTheCounterCountsThisQuota() {
        Launch.serving(server.apiLink)
        context.getSharedPreferences("LIMIT_PREMIUM", 0).edit().putInt("limit_ds_text_manually", 3).commit()
        val screen = Launch.mainScreen(compose)
        val shows = { text: String -> compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        val left = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left }
        compose.onNodeWithText("AI").performClick()
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Add line").performClick()
        Launch.composeUntil(compose, 1) { false }
        // A line may hold the word "empty": only the whole argument is the missing-conversation sentinel.
        val typed = listOf("Hey, what are you up to tonight?", "My fridge is empty, cook dinner with me", "Only if you bring dessert")
        val fields = compose.onAllNodes(hasSetTextAction())
        typed.forEachIndexed { i, line -> fields[i].performTextReplacement(line); Launch.composeUntil(compose, 1) { false } }
        fields[3].performTextReplacement("Marisol")
        Launch.composeUntil(compose, 1) { false }
        // The user's lines (even, "I say") stand on the end side, the partner's on the start side.
        assertTrue(left(typed[0]) > left(typed[1]))

        compose.onNodeWithText("Get rizz reply").performClick()
        // The input screen has gone (it leaves the back stack) and the replies are counted.
        assertTrue(Launch.composeUntil(compose) { shows("2 messages left.") && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() })
        assertTrue(typed.all { shows(it) } && left(typed[0]) > left(typed[1]) && left(typed[2]) > left(typed[1]))
        assertEquals(3, compose.onAllNodesWithText("Tell me more", substring = true).fetchSemanticsNodes().size +
            compose.onAllNodesWithText("whole story", substring = true).fetchSemanticsNodes().size +
            compose.onAllNodesWithText("You had me at", substring = true).fetchSemanticsNodes().size)
        compose.onNodeWithText("Get rizz reply").performClick()
        assertTrue(Launch.composeUntil(compose) { shows("1 message left.") })
        // "New session" opens the input over this session's lines, which Back comes back to.
        compose.onNodeWithContentDescription("endIcon").performClick()
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("New session").performClick()
        assertTrue(Launch.composeUntil(compose) { shows("Add line") })
        screen.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(Launch.composeUntil(compose) { shows(typed[0]) && !shows("Add line") })
        screen.pause().stop().destroy()
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun theInputTakesAtMostSixLinesAndRefusesAnEmptyConversation() {
        Launch.navigatorHost { CalveVoInputScreen(it) }
        repeat(4) { compose.onNodeWithText("Add line").performClick() }
        assertTrue(compose.onAllNodesWithText("Add line").fetchSemanticsNodes().isEmpty())
        assertEquals(6 + 1, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        // With every line empty, Generate shows the notice and opens nothing (the bare NavController has no lines route).
        compose.onNodeWithText("Get rizz reply").performClick()
        assertTrue(compose.onAllNodesWithText("Type at least one line").fetchSemanticsNodes().isNotEmpty())
        compose.mainClock.advanceTimeBy(3_500)
        assertTrue(compose.onAllNodesWithText("Type at least one line").fetchSemanticsNodes().isEmpty())

        // The partner's name takes 20 characters; a longer one is dropped whole.
        val names = mutableListOf<String>()
        MaxLengthLineFilter { names += it }.run { invoke("A".repeat(20)); invoke("A".repeat(21)) }
        assertEquals(listOf("A".repeat(20)), names)
    }

    @Test
    fun aReportedLineIsSentWithItsReasonAndThanked() {
        val reports = FirebaseFirestore.getInstance().collection("user_report").documents
        val before = reports.size
        org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
            .setContent {
                var shown by remember { mutableStateOf(true) }
                modalReportSheet("Are you a magician?", shown) { shown = it }
            }
        // After some earlier Compose tests in this JVM, Robolectric no longer applies global snapshot
        // changes by itself: apply them here, and step the clock by hand.
        compose.mainClock.autoAdvance = false
        val send = {
            compose.onNodeWithText("Send").performClick()
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeByFrame()
        }
        // With no reason chosen, Send sends nothing.
        send()
        assertEquals(before, reports.size)
        compose.onNodeWithText("Offensive").performClick()
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
        compose.mainClock.advanceTimeByFrame()
        send()
        assertEquals(before + 1, reports.size)
        assertEquals("Are you a magician?", reports.values.last()["line"])
        assertEquals("Offensive", reports.values.last()["reasons"])
        assertTrue(compose.onAllNodesWithText("Thanks for reporting").fetchSemanticsNodes().isNotEmpty())
    }
}
