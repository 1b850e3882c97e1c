/*
 * Loads a saved History by id and, only when it is an instant-message row that has a payload,
 * copies its instant, style, tone, topics and chat log into InstantMessageViewModel's state.
 */
package instantmessage

import com.dalriria.rizzai.baselib.data.entity.HistoryType
import kotlinx.coroutines.flow.update

class InitHistoryCoroutine(private val viewModel: InstantMessageViewModel, private val historyId: Int) {
    suspend fun run() {
        val history = viewModel.database.getHistoryDao().getHistory(historyId) ?: return
        if (history.historyType == HistoryType.InstantMessage) {
            val instantMessagesHistory = history.instantMessagesHistory ?: return
            // Setting currentHistory makes a later saveToHistory update this row instead of
            // inserting a new one.
            viewModel.currentHistory = history
            // addAll appends, so any entries already in the list stay.
            viewModel.topicLists.addAll(instantMessagesHistory.topicList)
            viewModel.instantState.update { instantMessagesHistory.instant }
            viewModel.styleState.update { instantMessagesHistory.style }
            viewModel.toneState.update { instantMessagesHistory.tone }
            viewModel.chatLog.addAll(instantMessagesHistory.chatLog)
        }
    }
}
