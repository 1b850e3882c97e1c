package instantmessage

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

suspend fun dismissApproachBottomSheetCoroutine(
    sheetState: SheetState,
    visibleState: MutableState<Boolean>
) {
    // hide() suspends until hidden, so the flag clears afterwards; if cancelled, it stays set.
    sheetState.hide()
    visibleState.value = false
}
