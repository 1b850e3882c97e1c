/*
 * Click handler for starting a new session. It first asks the view model to delete the current
 * history entry. Only when the deletion reports done does StartNewSessionAction run, using the
 * same captured navigator, lines JSON, name, history id and spicy flag.
 */
package app.calvevo

import android.content.Context
import app.navigation.AppNavigator

class OpenSessionAction(
    private val viewModel: CalveVoLinesViewModel,
    private val context: Context,
    private val onDismissRequest: () -> Unit,
    private val navigator: AppNavigator,
    private val linesJson: String,
    private val name: String,
    private val historyId: Int,
    private val isSpicy: Boolean
) : () -> Unit {
    override fun invoke() {
        // The current history entry is removed, then the new-session action runs.
        viewModel.deleteHistory(
            context = context,
            onDone = StartNewSessionAction(onDismissRequest, navigator, linesJson, name, historyId, isSpicy)
        )
    }
}
