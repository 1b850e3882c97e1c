package main

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.rizz.util.RizzEventName
import app.rizz.util.TrackingParams
import app.ui.main.popupRatingCount
import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.dalriria.rizzai.ui.view.feature.store.StoreActivity
import events.StoreEvent
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.launch

/**
 * Handles the bus events on the main screen: paywall requests open the DS screen of their store
 * type, store requests open the store, and each rizz request is counted for the copy rate and the
 * rating prompt.
 */
class MainEventHandler(private val activity: MainActivity) : Consumer<Any> {
    override fun accept(event: Any) {
        when (event) {
            is TrackingParams -> activity.startActivity(
                Intent(activity, DsManageComposeActivity::class.java)
                    .putExtra("store_type", event.type.name)
                    .putExtra("KEY_DS_CONDITION", event.value)
            )

            is StoreEvent -> activity.startActivity(Intent(activity, StoreActivity::class.java))

            is RizzEventName -> {
                val prefs = activity.getAppPreferences()
                prefs.putInt(prefs.getInt(event.eventName()) + 1, event.eventName())
                activity.lifecycleScope.launch { activity.getMainViewModel().popupRatingCount() }
            }
        }
    }
}
