package splash

/**
 * Wraps the launch of the next screen as a callback taking no arguments.
 */
class SplashNavigateRef(private val activity: SplashScreenActivity) : () -> Unit {
    override fun invoke() {
        SplashScreenActivity.launchNextScreen(activity)
    }
}
