/*
 * Shows an OptionChip for one instant, mapping label, icon, selection and click onto the chip's
 * own parameter names.
 */
package instantmessage

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

@Composable
fun InstantChipContent(
    label: String,
    @DrawableRes iconRes: Int,
    selected: Boolean,
    onClick: () -> Unit
) {
    OptionChip(
        icon = iconRes,
        title = label,
        selected = selected,
        select = onClick
    )
}
