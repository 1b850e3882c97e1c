/*
 * Suspends until the activity's navigationJob completes, waiting only while the activity is
 * resumed.
 */
package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class AwaitNavigationJob(private val activity: SplashScreenActivity) {
    // Waits for the navigation job each time the activity is resumed.
    suspend fun run() {
        // The join is cancelled when the activity leaves RESUMED and started again when it
        // returns.
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            JoinNavigationJob(activity).run()
        }
    }

    class JoinNavigationJob(private val activity: SplashScreenActivity) {
        suspend fun run() {
            (activity.navigationJob).join()
        }
    }
}
