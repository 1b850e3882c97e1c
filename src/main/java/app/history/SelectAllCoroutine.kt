package app.history

import com.dalriria.rizzai.baselib.data.entity.History
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HistoryViewModel.selectAll() {
    // Each emission selects every history id, in place of the earlier selection. This call
    // suspends for as long as the flow stays active.
    historyList.collectLatest {
        selectedIds.clear()
        selectedIds.addAll(it.map(History::id))
    }
}
