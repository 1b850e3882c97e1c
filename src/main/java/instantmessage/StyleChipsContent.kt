/*
 * Renders one OptionChip per CustomizeStyle entry, marks the one equal to the current style, and
 * toggles the view model's styleState on tap.
 */
package instantmessage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import kotlinx.coroutines.flow.update

@Composable
fun StyleChipsContent(styleState: State<CustomizeStyle?>, viewModel: InstantMessageViewModel) {
    for (style in CustomizeStyle.entries) {
        val title = style.title
        val painter = style.icon
        val selected = style == styleState.value
        OptionChip(title, painter, selected) {
            // Tapping the selected style clears it
            val newStyle = if (style == styleState.value) null else style
            viewModel.styleState.update { newStyle }
        }
    }
}
