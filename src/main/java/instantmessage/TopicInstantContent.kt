/*
 * Shows a topic title and a wrapping row of chips, one for each Instant enum value. The chip that
 * matches instantState is shown as selected. Tapping a chip writes that instant into
 * viewModel.instantState.
 */
package instantmessage

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.Instant
import kotlinx.coroutines.flow.update

@SuppressLint("StateFlowValueCalledInComposition")
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TopicInstantContent(
    instantState: State<Instant>,
    viewModel: InstantMessageViewModel
) {
    Text(
        text = stringResource(id = R.string.topic),
        color = Color.White,
        style = MaterialTheme.typography.body1
    )
    Spacer(modifier = Modifier.height(12.dp))
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips follow Instant.values() declaration order and wrap onto new lines, with 8dp gaps
        // in both directions.
        Instant.values().forEach { instant ->
            InstantChipContent(
                label = instant.title,
                iconRes = instant.icon,
                selected = instant == instantState.value,
                onClick = {
                    viewModel.instantState.update {
                        // The tapped instant replaces whatever the flow held. The highlight reads
                        // the instantState parameter, not this flow, so it moves only once
                        // instantState reports the new value.
                        instant
                    }
                }
            )
        }
    }
}
