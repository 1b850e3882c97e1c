package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

class SplashNavigateWithAd(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Runs the ad initialization with true, as the first consent callback.
     */
    override fun invoke() {
        activity.initAds(true)
    }
}
