package app.calvevo

import android.content.Context
import app.navigation.AppNavigator

class OpenSessionAction(
    private val viewModel: CalveVoLinesViewModel,
    private val context: Context,
    private val onDismissRequest: () -> Unit,
    private val navigator: AppNavigator,
    private val linesJson: String,
    private val elneVio: String,
    private val index: Int,
    private val isFlaggedEnable: Boolean
) : () -> Unit {
    override fun invoke() {
        // The new-session action is passed as onSubscriptionActive, so getReplies decides whether
        // and when it runs.
        viewModel.getReplies(
            context = context,
            onSubscriptionActive = StartNewSessionAction(onDismissRequest, navigator, linesJson, elneVio, index, isFlaggedEnable)
        )
    }
}
