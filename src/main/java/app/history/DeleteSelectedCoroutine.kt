/*
 * Removes every selected history row, then resets the mode and clears the selection.
 */
package app.history

internal suspend fun HistoryViewModel.delete() {
    selectedIds.forEach {
        database.getHistoryDao().remove(it)
    }

    mutableState.value = HistoryState.NormalState
    selectedIds.clear()
}
