package feature

import app.history.HistoryState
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

/** J8: saved sessions are listed, selected and deleted; entries older than 30 days go at the next start. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule
    val started = AppRule()
    private val dao get() = GlobalContext.get().get<RizzGptDatabase>().getHistoryDao()
    private val day = 24 * 60 * 60 * 1000L

    private fun save(age: Long) = dao.insert(
        History(historyType = HistoryType.CalveVo, img = "", lastModify = System.currentTimeMillis() - age,
            calveVoHistory = CalveVoHistory(listOf(ElneVio("Hi there")), listOf("hey"), arrayListOf()))
    )

    @Test
    fun selectingOneOrAllThenDeletingLeavesAnEmptyHistory() {
        Launch.off { repeat(3) { save(0) } }
        val viewModel = GlobalContext.get().get<HistoryViewModel>()
        val first = Launch.off { dao.getAll() }.first()
        app.history.SelectHistoryItem(viewModel, first)()
        assertTrue(viewModel.selectedIds.isEmpty())
        viewModel.selectHistory()
        app.history.SelectHistoryItem(viewModel, first)()
        assertEquals(listOf(first.id), viewModel.selectedIds.toList())
        Launch.off { withTimeoutOrNull(1_000) { viewModel.selectAll() } }
        assertEquals(3, viewModel.selectedIds.size)
        viewModel.backToNormal()
        assertTrue(viewModel.selectedIds.isEmpty())

        viewModel.selectHistory()
        Launch.off { withTimeoutOrNull(1_000) { viewModel.selectAll() } }
        Launch.off { viewModel.delete() }
        assertTrue(Launch.off { dao.getAll() }.isEmpty())
        val reopened = GlobalContext.get().get<HistoryViewModel>()
        assertTrue(Launch.waitUntil { reopened.mutableState.value == HistoryState.EmptyHistoryState })
    }

    @Test
    fun entriesThirtyDaysOldAreGoneAfterTheNextStart() {
        Launch.off { save(30 * day + 1); save(29 * day) }
        GlobalContext.get().get<MainViewModel>()
        assertTrue(Launch.waitUntil { Launch.off { dao.getAll() }.size == 1 })
        assertTrue(Launch.off { dao.getAll() }.single().lastModify > System.currentTimeMillis() - 30 * day)
    }
}
