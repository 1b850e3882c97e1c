/*
 * Suspends until the sheet's hide call returns, then marks the sheet as not visible.
 */
package instantmessage

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun dismissApproachBottomSheet(
    sheetState: SheetState,
    visibleState: MutableState<Boolean>
) {
    // Hiding comes first, so visibleState turns false only after hide() returns; if the coroutine
    // is cancelled during hide, the flag stays true.
    sheetState.hide()
    visibleState.value = false
}
