/*
 * Sends a named ad event to Adjust, with its token looked up by event name and its params attached
 * as partner parameters.
 */
package app.ads

import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

internal fun trackAdjustEvent(
    manager: AdjustEventTrackingManager,
    eventData: AdsEvent,
) {
    val token: String? = manager.eventTokens?.get(eventData.eventName)
    val adjustEvent = AdjustEvent(token).apply {
        partnerParameters = eventData.params
    }

    // An event with no mapped token, or with tracking off, is built but never sent.
    if (manager.isEnabled() && !token.isNullOrEmpty()) {
        Adjust.trackEvent(adjustEvent)
        Log.d("Adjust", "${eventData.eventName} | ${adjustEvent.eventToken}")
    }
}
