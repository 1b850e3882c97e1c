/*
 * Renders one selectable report option for a lazy list index. It looks up the option string,
 * checks whether the shared selection list contains it, and draws a radio row whose callback
 * toggles that membership. Because the list is snapshot state, adding or removing an option
 * recomposes the rows that read it.
 */
package app.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ReportOptionItem(
    private val items: Array<Any?>,
    private val selectionState: SnapshotStateList<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry is not a String, and an index outside items
        // throws as well.
        val option = items[index] as String
        val selected = selectionState.contains(option)
        reportRadioOption(
            text = option,
            selected = selected,
            callback = remember(selected, selectionState, option) {
                SelectionToggleLambda(selected, selectionState, option)
            }
        )
        // Leaves a 16dp gap below each option row.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
