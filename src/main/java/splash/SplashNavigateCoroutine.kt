package splash

class SplashNavigateCoroutine(private val activity: SplashScreenActivity) {
    /**
     * Cancelling lets code suspended in navigationJob.join() resume.
     */
    fun run() {
        (activity.navigationJob).cancel(null)
    }
}
