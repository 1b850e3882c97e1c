/*
 * Logs a home_action history event, then opens the history screen.
 */
package app.navigation

import android.util.Log
import app.analytics.AnalyticsLogger

class NavToHistoryAction(
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        Log.d("AAAAA", "navToHistory")
        AnalyticsLogger.logEvent("home_action", mapOf(Pair("action", "history")))
        navigator.navController.navigate("history_route")
    }
}
