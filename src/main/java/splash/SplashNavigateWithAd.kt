package splash

class SplashNavigateWithAd(private val activity: SplashScreenActivity) : () -> Unit {
    /**
     * Runs the ad initialization with true, as the second consent callback.
     */
    override fun invoke() {
        SplashScreenActivity.initAds(activity, true)
    }
}
