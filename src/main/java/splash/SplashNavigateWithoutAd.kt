package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

class SplashNavigateWithoutAd(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Runs the ad initialization with false, as the second consent callback.
     */
    override fun invoke() {
        activity.initAds(false)
    }
}
