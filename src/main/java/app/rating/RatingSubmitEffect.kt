package app.rating

import androidx.compose.ui.focus.FocusRequester

class RatingSubmitEffect(
    private val threshold: Float,
    private val onConfirm: () -> Unit,
    private val controller: FocusRequester
) {
    // High ratings confirm; low non-zero ratings are handed to the controller.
    fun run() {
        when {
            threshold >= 4f -> {
                onConfirm.invoke()
            }

            // A rating of exactly 0, or one strictly between 3 and 4 such as 3.5, does nothing.
            threshold != 0f && threshold <= 3f -> {
                controller.requestFocus()
            }
        }
    }
}
