package main

import android.app.Activity
import app.ads.AdCallback

/** The splash interstitial shown over the main screen; when it closes the main screen stays. */
class SplashAdCallback(private val activity: Activity) : AdCallback {
    override fun onAdShown() = Unit

    override fun onClosed() = Unit
}
