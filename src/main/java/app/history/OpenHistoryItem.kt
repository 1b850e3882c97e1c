/*
 * Opens a history entry by passing a HistoryItemClickAction to AdGate's interstitial check, tagged
 * HISTORY_ITEM, with the context, ads manager and billing manager taken from the navigator.
 */
package app.history

import ads.AdGate
import app.navigation.AppNavigator
import app.navigation.HistoryItemClickAction
import com.dalriria.rizzai.baselib.data.entity.History

class OpenHistoryItem(
    private val item: History,
    private val appState: AppNavigator,
) : () -> Unit {

    override fun invoke() {
        AdGate.checkInterAdsCondition(
            appState.context,
            appState.adsManager,
            appState.billingClientManager,
            "HISTORY_ITEM",
            HistoryItemClickAction(item, appState),
        )
    }
}
