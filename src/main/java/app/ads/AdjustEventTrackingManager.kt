/*
 * Starts the Adjust SDK once at construction, but only when a non-empty key is given and tracking
 * is enabled. It then forwards activity lifecycle changes to Adjust as resume and pause signals.
 * The environment follows the build type. Any exception during setup is printed and not rethrown,
 * so construction completes and Adjust stays uninitialized. isEnabled gates both this setup and
 * callers such as the MAX revenue tracker.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.base.BaseApplication
import com.dalriria.rizzai.BuildConfig
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig

class AdjustEventTrackingManager(
    application: BaseApplication,
    private val key: String?,
    private val enabled: Boolean,
    val params: HashMap<String, String>,
    sharedPrefKey: String
) {
    companion object {
        /**
         * Shared slot for a manager; it starts null and is not assigned in this class.
         */
        var instance: AdjustEventTrackingManager? = null
    }

    /** Adjust event tokens by event name, from R.raw.event_adjust. */
    var eventTokens: HashMap<String, String>? = null

    val application: Application = application

    init {
        run {
            try {
                if (isEnabled()) {

                    // Debug builds report to the Adjust sandbox, all others to production.
                    val environment = if (BuildConfig.DEBUG) {
                        AdjustConfig.ENVIRONMENT_SANDBOX
                    } else {
                        AdjustConfig.ENVIRONMENT_PRODUCTION
                    }
                    val config = AdjustConfig(application, key, environment)
                    Adjust.onCreate(config)
                    // Created and started both map to Adjust.onResume and stopped maps to
                    // Adjust.onPause; the resumed, paused, save-state and destroyed callbacks do
                    // nothing.
                    application.registerActivityLifecycleCallbacks(object :
                        Application.ActivityLifecycleCallbacks {
                        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                            Adjust.onResume()
                        }

                        override fun onActivityStarted(activity: Activity) {
                            Adjust.onResume()
                        }

                        override fun onActivityResumed(activity: Activity) {
                        }

                        override fun onActivityPaused(activity: Activity) {
                        }

                        override fun onActivityStopped(activity: Activity) {
                            Adjust.onPause()
                        }

                        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                        }

                        override fun onActivityDestroyed(activity: Activity) {
                        }
                    })
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both conditions must hold, so a null key gives false even when enabled is true.
     */
    fun isEnabled(): Boolean = !key.isNullOrEmpty() && enabled
}
