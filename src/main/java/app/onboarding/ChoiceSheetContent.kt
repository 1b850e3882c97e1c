/*
 * Wraps InterestChip as a callable composable, passing enabled as selected, index as icon, label
 * as title and onConfirm as select.
 */
package app.onboarding

import androidx.compose.runtime.Composable

class ChoiceSheetContent(
    val enabled: Boolean,
    val index: Int,
    val label: String,
    val onConfirm: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        InterestChip(
            selected = enabled,
            icon = index,
            title = label,
            select = onConfirm
        )
    }
}
