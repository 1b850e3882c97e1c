/*
 * Builds a grid key from id plus lastModify, so modifying an entry changes its key; index is
 * unused.
 */
package app.history

import com.dalriria.rizzai.baselib.data.entity.History

object HistoryKey : (Int, History) -> String {

    override fun invoke(index: Int, history: History): String {
        return history.id.toString() + "_" + history.lastModify
    }
}
