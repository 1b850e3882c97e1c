/*
 * Handles picking another instant. It logs an analytics event with the chosen name and dismisses
 * through onDismiss, then saves history. After saving it navigates to the chosen instant's message
 * screen.
 */
package instantmessage

import app.analytics.AnalyticsLogger
import android.content.Context
import app.navigation.AppNavigator
import app.navigation.createRouteOptions
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant

class InstantSelectedHandler(
    private val onDismiss: () -> Unit,
    private val viewModel: InstantMessageViewModel,
    private val context: Context,
    private val navigator: AppNavigator,
    private val instant: Instant,
    private val style: CustomizeStyle?,
    private val tone: CustomizeTone?,
    private val changedFlags: Int
) : (Instant) -> Unit{
    override fun invoke(chosen: Instant) {
        AnalyticsLogger.logEvent(
            name = "instant_new_session",
            params = mapOf("item" to chosen.name)
        )

        onDismiss()
        // Navigation is placed in saveToHistory's onComplete, so it runs only if and when that
        // callback is invoked, after dismissal. The route string uses the constructor's instant,
        // not the chosen one, and "a" for a null style or tone; for example, a null style and tone
        // give ".../a/a/" followed by changedFlags.
        viewModel.saveToHistory(context  = context, onComplete = {
            val nextInstantArg = chosen.name
            val styleArg = style?.name ?: "a"
            val toneArg = tone?.name ?: "a"
            val options =
                createRouteOptions(
                    "text_instant_message_route/$instant/$styleArg/$toneArg/$changedFlags",
                    false
                )
            navigator.navToInstantMessage(nextInstantArg, navOptions = options)
        } )

    }
}
