/*
 * Closes the customize bottom sheet as a suspend function value that a caller can launch from a
 * coroutine.
 */
package instantmessage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class DismissCustomizeSheetAction(
    private val sheetState: SheetState,
    private val bottomSheetVisible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // hide() suspends until the sheet finishes hiding, so the visibility flag is cleared only
        // after the animation ends.
        sheetState.hide()
        bottomSheetVisible.value = false
    }
}
