/*
 * Shows an error message through the shared LabelItem composable, with no extra styling.
 */
package app.calvevo

import androidx.compose.runtime.Composable

@Composable
fun ErrorMessageText(message: String) {
    LabelItem(message)
}
