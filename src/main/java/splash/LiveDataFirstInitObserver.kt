/*
 * Receives each ad readiness state, logs it, stores it on the splash activity, and starts ad
 * initialization with false whenever the state reports loading.
 */
package splash

import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity

import monetization.ReadinessState
import ads.ConfigDefaults
import ads.AdGate
import app.connect.logMessage

class LiveDataFirstInitObserver(private val activity: SplashScreenActivity) : (ReadinessState) -> Unit {
    override fun invoke(state: ReadinessState) {

        logMessage("AAAAA liveDataFirstInit ${state.ready} - ${state.loading}")

        // Reads the configured positions and limits; the values are not used here.
        AdGate
        ConfigDefaults.interAdsInstantMessagePosition.second as Int
        ConfigDefaults.interAdsUploadScreenShotPosition.second as Int
        ConfigDefaults.interAdsCalveVoPosition.second as Int
        ConfigDefaults.limitDsInstantMessage.second as Int
        ConfigDefaults.limitDsUploadScreenshot.second as Int
        ConfigDefaults.limitDsUploadScreenshotSpicy.second as Int
        ConfigDefaults.limitDsCalveVo.second as Int
        ConfigDefaults.limitDsCalveVoSpicy.second as Int
        // Stored so the animation end listener can check adState.ready before it requests consent.
        activity.adState = state

        // When loading is false, the state is only logged and stored, and no initialization starts
        // here.
        if (state.loading){
            activity.initAds(false)
        }

    }
}
