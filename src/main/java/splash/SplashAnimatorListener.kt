/*
 * Marks ads as pending while the splash animation runs, then at its end requests consent, but only
 * when an ad is ready and the stored readiness state is ready too.
 */
package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

import android.animation.Animator
import app.connect.logMessage

class SplashAnimatorListener(private val activity: SplashScreenActivity) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        // No op
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.adsPending = false
        logMessage("AAAAA nextAction ${activity.isAdReady()}")
        // A null adState counts as not ready, so in that case nothing is requested from this
        // listener.
        if (activity.isAdReady() && activity.adState?.ready == true) {
            activity.mainAdManager.requestConsent(
                activity,
                false,
                "A514D9867CA21D613EC9462AC9C6658B",
                0,
                SplashNavigateWithAd(activity),
                SplashNavigateWithoutAd(activity)
            )
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        // No op
    }

    override fun onAnimationStart(animation: Animator) {
        activity.adsPending = true
    }
}
