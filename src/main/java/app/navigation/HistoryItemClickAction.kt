/*
 * Logs an open_history event tagged with the entry's type name, then reopens a saved history entry
 * on the screen that matches its type. The entry's id is passed along as the history or index
 * argument.
 */
package app.navigation

import app.ads.AdsEvent
import app.ads.AnalyticsTracker
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType

class HistoryItemClickAction(
    private val history: History,
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        val eventName = history.historyType.name
        AnalyticsTracker.post(AdsEvent("open_history", mapOf(Pair("item", eventName))))
        // Only InstantMessage and CalveVo have their own screens; every other history type
        // opens pickup lines with topic "-1".
        when (history.historyType) {
            HistoryType.InstantMessage -> {
                // Falls back to "a" as the instant name when the entry has no instant. Passing a
                // non-default index skips the interstitial ad gate, except for an id of -1.
                navigator.navToInstantMessage(
                    history.instantMessagesHistory?.instant?.name ?: "a", index = history.id
                )
            }

            HistoryType.CalveVo -> {
                navigator.navToCalveVo(historyId = history.id, fromHistory = true)
            }

            else -> {
                navigator.navToElneVio("-1", historyId = history.id)
            }
        }
    }
}
