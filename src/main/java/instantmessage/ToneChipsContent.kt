/*
 * Renders one OptionChip per CustomizeTone entry, marks the one equal to the current tone, and
 * toggles the view model's toneState on tap.
 */
package instantmessage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import kotlinx.coroutines.flow.update

@Composable
fun ToneChipsContent(toneState: State<CustomizeTone?>, viewModel: InstantMessageViewModel) {
    for (tone in CustomizeTone.entries) {
        val title = tone.title
        val painter = tone.icon
        val selected = tone == toneState.value
        OptionChip(title, painter, selected) {
            // Tapping the selected tone clears it
            val newTone = if (tone == toneState.value) null else tone
            viewModel.toneState.update { newTone }
        }
    }
}
