/*
 * Suspends until the sheet's hide animation finishes, then reports the dismissal by calling
 * onDismiss with false.
 */
package app.report

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun dismissCustomizeSheet(sheetState: SheetState, onDismiss: (Boolean) -> Unit) {
    // If the coroutine is cancelled during hide, the exception propagates and onDismiss is not
    // called.
    sheetState.hide()
    onDismiss(false)
}
