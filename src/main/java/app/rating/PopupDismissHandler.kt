package app.rating

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class PopupDismissHandler(private val focusManager: FocusManager):(KeyboardActionScope)->Unit {
    /**
     * The argument is ignored, and every call clears the focus without forcing it.
     */
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus(false)
    }

}
