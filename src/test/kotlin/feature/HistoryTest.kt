/*
 * Exercises saved-session history against the database held in the Koin container. Each test first
 * inserts History rows through save, whose age argument sets lastModify that many milliseconds
 * before now. The first test drives selection and deletion on HistoryViewModel directly, and the
 * second does the same through taps on a laid-out history view. The last test checks the pruning
 * that runs once MainViewModel is obtained. The rule orders make AppRule the outer rule, so it is
 * in effect around the Compose rule.
 */
package feature

import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.history.HistoryState
import app.history.showHistoryView
import app.history.HistoryViewModel
import app.history.delete
import app.history.selectAll
import app.ui.main.MainViewModel
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.model.ElneVio
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Launch

/** Saved sessions are listed, selected and deleted (on the screen too); entries older than 30 days go at the next start. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    /**
     * A getter, not a stored value, so the database is looked up in the container on every use; a
     * property initialiser would run when the test instance is built, before any rule.
     */
    private val dao get() = GlobalContext.get().get<RizzGptDatabase>().getHistoryDao()
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * Inserts one typed-conversation session dated age milliseconds ago; for example, save(0) is
     * dated now and save(day + 1) is dated just over a day ago.
     */
    private fun save(age: Long) = dao.insert(
        History(historyType = HistoryType.CalveVo, img = "", lastModify = System.currentTimeMillis() - age,
            calveVoHistory = CalveVoHistory(listOf(ElneVio("Hi there")), listOf("hey"), arrayListOf()))
    )

    @Test
    fun selectingOneOrAllThenDeletingLeavesAnEmptyHistory() {
        // Three rows, so select-all later has a count of 3 to check.
        Launch.off { repeat(3) { save(0) } }
        val viewModel = GlobalContext.get().get<HistoryViewModel>()
        val first = Launch.off { dao.getAll() }.first()
        // The returned action is invoked at once. Before selectHistory is called, tapping an item
        // leaves the selection empty.
        app.history.SelectHistoryItem(viewModel, first)()
        assertTrue(viewModel.selectedIds.isEmpty())
        // Entering select mode makes the same tap add the item's id.
        viewModel.selectHistory()
        app.history.SelectHistoryItem(viewModel, first)()
        assertEquals(listOf(first.id), viewModel.selectedIds.toList())
        // selectAll gets at most one second. withTimeoutOrNull returns null instead of failing if
        // it is still running, so the count assert that follows is what decides.
        Launch.off { withTimeoutOrNull(1_000) { viewModel.selectAll() } }
        assertEquals(3, viewModel.selectedIds.size)
        // Select all follows the table: a session saved meanwhile is selected too, and each once.
        viewModel.selectAllHistory()
        Launch.off { save(0) }
        // Polls until the selected ids equal, in order, the four ids now in the table, so a
        // missing or doubled id fails.
        assertTrue(Launch.waitUntil { viewModel.selectedIds.toList() == Launch.off { dao.getAll() }.map { it.id } })
        // Leaving select mode clears the selection.
        viewModel.backToNormal()
        assertTrue(viewModel.selectedIds.isEmpty())

        viewModel.selectHistory()
        Launch.off { withTimeoutOrNull(1_000) { viewModel.selectAll() } }
        // All four rows are selected by this point, so delete should leave the table empty.
        Launch.off { viewModel.delete() }
        assertTrue(Launch.off { dao.getAll() }.isEmpty())
        val reopened = GlobalContext.get().get<HistoryViewModel>()
        // The view model fetched again is polled until its state reaches EmptyHistoryState.
        assertTrue(Launch.waitUntil { reopened.mutableState.value == HistoryState.EmptyHistoryState })
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun deletingTwoOfThreeSessionsOnTheScreenLeavesTheThirdListed() {
        // Dated now, 1 day and 1 ms ago, and 2 days and 1 ms ago. The extra millisecond puts each
        // past a whole-day mark, giving the labels Today, 1 day ago and 2 days ago.
        Launch.off { save(0); save(day + 1); save(2 * day + 1) }
        val screen = Launch.navigatorHost { showHistoryView(it) }
        // The positions are read only once the oldest card has been composed.
        assertTrue(Launch.composeUntil(compose) { compose.onAllNodesWithText("2 days ago").fetchSemanticsNodes().isNotEmpty() })
        // Centres of the two newer cards, in root coordinates, which are clicked later by position
        // on the root.
        val cards = listOf("Today", "1 day ago").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.center }
        // The endIcon button enters select mode, and a one-second compose pass lets it settle
        // before the cards are tapped.
        compose.onNodeWithContentDescription("endIcon").performClick()
        Launch.composeUntil(compose, 1) { false }
        cards.forEach { card -> compose.onRoot().performTouchInput { click(card) }; Launch.composeUntil(compose, 1) { false } }
        compose.onNodeWithText("Delete").performClick()
        // Deleting the two selected rows leaves one row in the table.
        assertTrue(Launch.composeUntil(compose) { Launch.off { dao.getAll() }.size == 1 })
        val listed = { text: String -> compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // Back out of select mode, the third session is listed alone.
        assertTrue(Launch.composeUntil(compose) { listed("2 days ago") && !listed("Today") && !listed("1 day ago") })
        // The host activity is taken down so that it does not outlive the test.
        screen.pause().stop().destroy()
    }

    @Test
    fun entriesThirtyDaysOldAreGoneAfterTheNextStart() {
        // One row at 30 days and 1 ms old and one at 29 days; only the first is past the cutoff.
        Launch.off { save(30 * day + 1); save(29 * day) }
        // Obtaining MainViewModel from the container is what sets off the pruning here, and the
        // instance itself is not used.
        GlobalContext.get().get<MainViewModel>()
        assertTrue(Launch.waitUntil { Launch.off { dao.getAll() }.size == 1 })
        // The survivor is the 29-day row, whose lastModify is later than now minus 30 days.
        assertTrue(Launch.off { dao.getAll() }.single().lastModify > System.currentTimeMillis() - 30 * day)
    }
}
