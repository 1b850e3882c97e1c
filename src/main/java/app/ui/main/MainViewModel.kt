/*
 * Backs the main screen with an overlay flag derived from loading and a separate boolean state
 * flow. On creation it purges stale History rows. The purge runs once per ViewModel, in
 * viewModelScope on the IO dispatcher, and deletes the matching rows in one batch call.
 */
package app.ui.main

import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.prefs.PreferenceStore
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.History
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.temporal.ChronoUnit

class MainViewModel(
    val database: RizzGptDatabase,
    val repository: PreferenceStore,

    ) : BaseViewModel() {
    /**
     * This flow starts with logged true and loading false, so overlayVisible emits false until the
     * flow is updated.
     */
    private val _uiState = MutableStateFlow(MainUIState(true, error = null, loading = false))
    val mutableUiState = MutableStateFlow(false)
    val uiState: StateFlow<Boolean> = mutableUiState

    /** True while the loading overlay covers the main screen. */
    val overlayVisible = _uiState.map { it.loading }

    init {
        // Removes history entries last modified 30 or more days ago
        viewModelScope.launch(Dispatchers.IO) {
            var willBeDeleted = mutableListOf<History>()
            database.getHistoryDao().getAll().forEach {
                val instantOfDateCreated = Instant.ofEpochMilli(it.lastModify)
                // For example, an entry modified 30 days and 1 hour ago gives DAYS.between = 30
                // and is deleted, while one modified 29 days and 23 hours ago gives 29 and is
                // kept.
                val instantOfNow = Instant.ofEpochMilli(System.currentTimeMillis())
                if (ChronoUnit.DAYS.between(instantOfDateCreated, instantOfNow) >= 30){
                    willBeDeleted.add(it)
                }
            }
            // Called even when the list is empty.
            database.getHistoryDao().deleteAll(willBeDeleted)

        }
    }

}
