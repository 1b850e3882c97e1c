package splash

import monetization.AdFormatStates
import monetization.AdLoadStatus
import app.connect.logMessage

class AdsLoadedListener(private val onLoaded: () -> Unit) : (AdFormatStates) -> Unit {
    override fun invoke(states: AdFormatStates) {
        logMessage("AAAAA onAdsLoaded $states")
        // Only a loaded interstitial calls onLoaded; other states are only logged.
        if (states.interstitialState == AdLoadStatus.LOAD_SUCCESS){
            onLoaded()
        }
    }
}
