/*
 * Holds the history screen's mode as a state flow and the selected ids as a snapshot list, both
 * driven by the history DAO's flow of all rows. On creation it watches that flow and sets the
 * empty or normal mode each time the content changes. Select-all runs as one tracked job, and
 * leaving select mode cancels that job before clearing the selection.
 */
package app.history

import kotlinx.coroutines.Job
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HistoryViewModel(val database: RizzGptDatabase) : BaseViewModel() {
    val mutableState =
        MutableStateFlow<HistoryState>(HistoryState.NormalState)
    val state = mutableState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        initialValue = HistoryState.NormalState
    )

    val selectedIds = mutableStateListOf<Int>()

    val historyList by lazy {
        database.getHistoryDao().getAllFlow()
    }

    private var selectAllJob: Job? = null

    /** Leaves select mode and clears the selection. */
    fun backToNormal() {
        // Stops a running select-all first; otherwise its next emission would refill the cleared
        // selection.
        selectAllJob?.cancel()
        selectedIds.clear()
        mutableState.value = HistoryState.NormalState
    }

    fun cancelSelectedHistory() = backToNormal()

    fun selectHistory() {
        mutableState.value = HistoryState.SelectState
    }

    fun selectAllHistory() {
        selectAllJob?.cancel()
        selectAllJob = viewModelScope.launch { selectAll() }
    }

    init {
        viewModelScope.launch {
            // Each distinct list replaces the mode, including a select mode, with empty or normal,
            // and leaves selectedIds as it is.
            historyList.distinctUntilChanged().stateIn(viewModelScope).collectLatest { data ->
                mutableState.value = if (data.isEmpty()) {
                    HistoryState.EmptyHistoryState
                } else {
                    HistoryState.NormalState
                }
            }
        }
    }
}
