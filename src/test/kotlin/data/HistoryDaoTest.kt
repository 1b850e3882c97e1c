/*
 * Inserts two History rows that share one CalveVoHistory, then reads, updates and removes them
 * through the DAO of the Room database Koin builds. The whole test runs inside runBlocking on
 * Dispatchers.IO.
 */
package data

import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.model.ElneVio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import start.AppRule

/** The history DAO through Room, as Koin builds the database. */
@RunWith(RobolectricTestRunner::class)
class HistoryDaoTest {
    @get:Rule
    val started = AppRule()

    @Test
    fun insertsReadsUpdatesAndDeletes() = runBlocking(Dispatchers.IO) {
        val dao = GlobalContext.get().get<RizzGptDatabase>().getHistoryDao()
        val session = CalveVoHistory(listOf(ElneVio("Hi there", false)), listOf("hey"), arrayListOf())
        dao.insert(History(historyType = HistoryType.CalveVo, img = "a.png", lastModify = 1L, calveVoHistory = session))
        dao.insert(History(historyType = HistoryType.CalveVo, img = "b.png", lastModify = 2L, calveVoHistory = session))
        val newest = dao.getAll()
        // getAll lists the highest lastModify first: b.png (2) before a.png (1).
        assertEquals(listOf("b.png", "a.png"), newest.map { it.img })
        // The stored CalveVoHistory is read back with its first line intact.
        assertEquals("Hi there", dao.getHistory(newest[1].id)!!.calveVoHistory!!.lines.single().line)

        // Renaming a.png to c.png and raising its lastModify to 3 moves it ahead of b.png.
        dao.update(newest[1].copy(img = "c.png", lastModify = 3L))
        assertEquals(listOf("c.png", "b.png"), dao.getAll().map { it.img })

        // newest[0] is b.png, removed by id; deleteAll then clears what is left, which is c.png.
        dao.remove(newest[0].id)
        dao.deleteAll(dao.getAll())
        assertNull(dao.getHistory(newest[1].id))
        assertEquals(0, dao.getAll().size)
    }
}
