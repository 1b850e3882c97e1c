package app.history

import com.dalriria.rizzai.baselib.data.entity.History
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HistoryViewModel.selectAll() {
    selectedIds.clear()
    // Each emission adds every history id. This call suspends for as long as the flow stays
    // active.
    historyList.collectLatest {
        selectedIds.addAll(it.map(History::id))
    }
}
