/*
 * Handles a tap on a history item: outside SelectState it opens the item through OpenHistoryItem,
 * and in SelectState it toggles the item's id in the view model's selectedIds, using the passed
 * selected flag.
 */
package app.history

import app.navigation.AppNavigator
import com.dalriria.rizzai.baselib.data.entity.History

class HistoryItemClick(
    private val viewModel: HistoryViewModel,
    private val item: History,
    private val selected: Boolean,
    private val appState: AppNavigator,
) : () -> Unit {

    override fun invoke() {
        val id = item.id
        val openAction = OpenHistoryItem(item, appState)
        if (viewModel.mutableState.value !is HistoryState.SelectState) {
            openAction.invoke()
        } else {
            if (selected) {
                viewModel.selectedIds.remove(id)
            } else {
                viewModel.selectedIds.add(id)
            }
        }
    }
}
