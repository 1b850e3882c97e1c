/*
 * Handles a tap on an instant item by logging an analytics event and then navigating to that
 * instant's message screen.
 */
package app.home

import com.dalriria.rizzai.baselib.data.model.Instant
import app.analytics.AnalyticsLogger
import app.navigation.AppNavigator

class InstantClickAction(
    private val instant: Instant,
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        // The action is built from the title, so a title of "Flirt" gives "instant_Flirt".
        // Navigation then uses `instant.name`.
        val action = "instant_${instant.title}"
        AnalyticsLogger.logEvent(
            "home_action",
            mapOf("action" to action),
        )
        navigator.navToInstantMessage(instant.name)
    }
}
