/*
 * Cancels the splash activity's navigationJob, with no cancellation cause given.
 */
package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

class CancelNavigationJob(private val activity: SplashScreenActivity) {
    fun run() {
        (activity.navigationJob).cancel(null)
    }
}
