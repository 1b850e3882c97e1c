/*
 * Builds a two-item dropdown menu separated by a thin divider. The first item starts a new
 * session: it deletes the current history entry through the view model and then navigates with the
 * captured lines JSON, name, history id and spicy flag. The second item calls the toggle callback
 * with true. Every value the first item needs is fixed at construction and passed on unchanged to
 * OpenSessionAction.
 */
package app.calvevo

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import com.dalriria.rizzai.R

class DropdownMenuContent(
    private val onToggle: (Boolean) -> Unit,
    private val viewModel: CalveVoLinesViewModel,
    private val context: Context,
    private val onDismissRequest: () -> Unit,
    private val navigator: AppNavigator,
    private val linesJson: String,
    private val name: String,
    private val historyId: Int,
    private val isSpicy: Boolean
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A new OpenSessionAction is built on each recomposition, unlike the second item's
        // handler, which is remembered. It carries the constructor values through to the route
        // unchanged.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.label_new_session)) },
            onClick = OpenSessionAction(
                viewModel,
                context,
                onDismissRequest,
                navigator,
                linesJson,
                name,
                historyId,
                isSpicy
            ),
            trailingIcon = { Icon(painterResource(R.drawable.ic_new_session), contentDescription = null) }
        )
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.color_border_dropdown_menu)
        )
        // Remembered with onToggle as the key, so the same MenuDismissAction is reused until a
        // different toggle callback arrives.
        val onSecondItemClick = remember(onToggle) { MenuDismissAction(onToggle) }
        DropdownMenuItem(
            text = { Text(stringResource(R.string.label_edit)) },
            onClick = onSecondItemClick,
            trailingIcon = { Icon(painterResource(R.drawable.ic_edit), contentDescription = null) }
        )
    }
}
