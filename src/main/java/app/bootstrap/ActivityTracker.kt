/*
 * Records the app's current activity by setting `app.currentActivity` whenever an activity is
 * created or resumed. All other lifecycle callbacks are empty.
 */
package app.bootstrap

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalriria.rizzai.App

class ActivityTracker(
    private val app: App,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        app.currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Assigning again on resume means that returning to an earlier activity makes it current
        // again, not just the last one created.
        app.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
