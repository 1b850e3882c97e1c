package app.rating

import androidx.compose.ui.focus.FocusRequester

class RatingSubmitEffect(
    private val rating: Float,
    private val onConfirm: () -> Unit,
    private val focusRequester: FocusRequester
) {
    // High ratings confirm; low non-zero ratings move the focus to the review field.
    fun run() {
        when {
            rating >= 4f -> {
                onConfirm.invoke()
            }

            // A rating of exactly 0, or one strictly between 3 and 4 such as 3.5, does nothing.
            rating != 0f && rating <= 3f -> {
                focusRequester.requestFocus()
            }
        }
    }
}
