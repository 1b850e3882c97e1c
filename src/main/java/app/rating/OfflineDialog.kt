/*
 * Opens the offline banner in a dialog that back press or a tap outside dismisses by calling
 * onDismiss, after which the caller must stop composing it.
 */
package app.rating

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun showOfflineDialog(
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = true, dismissOnBackPress = true),
        content = OfflineComposables.offlineContent
    )
}
