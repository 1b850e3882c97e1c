/*
 * Lays out the style heading, a 12 dp gap and the style chips. FlowRow wraps the chips onto as
 * many rows as needed, centered horizontally, with 8 dp between chips and between rows.
 */
package instantmessage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import app.theme.AppTheme

/**
 * FlowRow needs the ExperimentalLayoutApi opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StyleSectionContent(styleState: State<CustomizeStyle?>, viewModel: InstantMessageViewModel) {
    // Text, Spacer and FlowRow are emitted with no container of their own, so the caller's layout
    // decides how they stack.
    Text(
        text = stringResource(R.string.style),
        color = Color.White,
        style = AppTheme.typography.heading
    )
    Spacer(Modifier.height(12.dp))
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        StyleChipsContent(styleState, viewModel)
    }
}
