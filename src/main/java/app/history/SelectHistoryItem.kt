/*
 * Adds the item's id to selectedIds only when the view model is already in SelectState; outside
 * selection mode the call does nothing.
 */
package app.history

import com.dalriria.rizzai.baselib.data.entity.History

class SelectHistoryItem(
    private val viewModel: HistoryViewModel,
    private val item: History,
) : () -> Unit {

    override fun invoke() {
        val itemId = item.id
        if (viewModel.mutableState.value is HistoryState.SelectState) {
            viewModel.selectedIds.add(itemId)
            viewModel.mutableState.value = HistoryState.SelectState
        }
    }
}
