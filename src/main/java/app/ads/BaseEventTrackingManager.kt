/*
 * Sends analytics events to Firebase, and to a Facebook logger when one is present, on a
 * background IO coroutine for each call. Each event's parameters are copied as strings into a
 * Bundle and logged under the event's name. The enabled flag is checked inside the coroutine, so a
 * disabled manager still launches work but logs nothing. Preferences are built lazily from the
 * application on first access.
 */
package app.ads

import android.app.Application
import android.os.Bundle
import app.base.BaseApplication
import app.connect.logMessage
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BaseEventTrackingManager(
    application: BaseApplication,
    val firebaseAnalytics: FirebaseAnalytics,
    private val enabled: Boolean
) {
    companion object {
        var instance: BaseEventTrackingManager? = null
    }

    private val facebookLogger: AppEventsLogger? = null
    private val application: Application = application
    /**
     * Lazy so PreferenceValue is only built once something reads preferences.
     */
    private val preferencesLazy: Lazy<PreferenceValue> = lazy {
        PreferenceValue(application)
    }
    val preferences: PreferenceValue
        get() = preferencesLazy.value

    var threshold: Float = 0.01f

    fun logEvent(event: AdsEvent) {
        // A fresh scope per call ties the logging to no lifecycle, and separate calls may finish
        // in any order.
        CoroutineScope(Dispatchers.IO).launch {
            if (enabled) {
                val bundle = Bundle()
                // Each parameter is echoed through logMessage before being added as a string
                // value.
                for (param in event.params) {
                    logMessage("firebase ${event.eventName} - ${param.key} - ${param.value}")
                    bundle.putString(param.key, param.value)
                }
                firebaseAnalytics.logEvent(event.eventName, bundle)

                facebookLogger?.let {
                    val fbBundle = Bundle()
                    val eventName = event.eventName
                    for (param in event.params) {
                        logMessage("facebook $eventName - ${param.key} - ${param.value}")
                        fbBundle.putString(param.key, param.value)
                    }
                    it.logEvent(eventName, fbBundle)
                }
                BaseApplication.instance
            }
        }
    }
}
