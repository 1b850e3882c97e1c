package splash

class SplashNavigateWithoutAd(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Runs the ad initialization with false, as the first consent callback.
     */
    override fun invoke() {
        SplashScreenActivity.initAds(activity, false)
    }
}
