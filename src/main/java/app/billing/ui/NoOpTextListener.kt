/*
 * Implements a text layout callback that ignores the result it receives.
 */
package app.billing.ui

import androidx.compose.ui.text.TextLayoutResult

object NoOpTextListener : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) {
        // Do nothing
    }
}
