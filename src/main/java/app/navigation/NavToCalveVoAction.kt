/*
 * Opens the manual text input screen; when no navOptions are given the move counts as a home
 * action and is logged to analytics.
 */
package app.navigation

import androidx.navigation.NavOptions
import app.analytics.AnalyticsLogger

class NavToCalveVoAction(
    private val navOptions: NavOptions?,
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        if (navOptions == null) {
            AnalyticsLogger.logEvent("home_action", mapOf(Pair("action", "text_manually")))
        }
        navigator.navController.navigate("text_manually_input_route", navOptions)
    }
}
