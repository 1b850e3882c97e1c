/*
 * Callable that dismisses, logs a personalize event with the current instant, tone and style, and
 * reopens the instant message screen with those values read from the view model's state flows.
 */
package instantmessage

import app.analytics.AnalyticsLogger
import androidx.compose.foundation.ExperimentalFoundationApi
import app.navigation.AppNavigator
import app.navigation.createRouteOptions

@ExperimentalFoundationApi
class SelectPersonalizeAction(
    private val onDismiss: () -> Unit,
    private val viewModel: InstantMessageViewModel,
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        val instant = viewModel.instantStateFlow.value.name
        // Analytics receives an empty string for a null tone or style, while the navigation
        // arguments below use "a" instead. For example, a null tone logs "" but navigates with
        // "a".
        val tone = viewModel.toneStateFlow.value?.name.orEmpty()
        val style = viewModel.styleStateFlow.value?.name.orEmpty()

        AnalyticsLogger.logEvent(
            "select_personalize",
            mapOf(
                "item" to instant,
                "tone" to tone,
                "style" to style,
            )
        )

        val options =
            createRouteOptions("text_instant_message_route", true)
        val instantArg = viewModel.instantStateFlow.value.name
        val styleArg = viewModel.styleStateFlow.value?.name ?: "a"
        val toneArg = viewModel.toneStateFlow.value?.name ?: "a"
        navigator.navToInstantMessage(instantArg, styleArg, toneArg, navOptions = options)
    }
}
