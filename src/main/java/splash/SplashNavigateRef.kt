/*
 * Wraps the activity's launchNextScreen as a no-argument function value.
 */
package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

class SplashNavigateRef(private val activity: SplashScreenActivity) : () -> Unit {
    override fun invoke() {
        activity.launchNextScreen()
    }
}
