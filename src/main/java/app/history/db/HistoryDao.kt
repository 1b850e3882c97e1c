package app.history.db

import com.dalriria.rizzai.baselib.data.entity.History
import kotlinx.coroutines.flow.Flow

/** The saved sessions of all three kinds, one row each; Room generated HistoryDaoImpl from it. */
interface HistoryDao {
    suspend fun getHistory(id: Int): History?

    /** Newest first. */
    fun getAll(): List<History>

    /** Newest first, again on every change of the table. */
    fun getAllFlow(): Flow<List<History>>

    /** Adds the row, or replaces the one with its id; an id of 0 adds a new row. Returns the row's id. */
    fun insert(history: History): Long

    fun update(history: History)

    fun deleteAll(histories: List<History>)

    fun remove(id: Int)
}
