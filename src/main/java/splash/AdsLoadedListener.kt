package splash

import monetization.AdFormatStates
import monetization.AdLoadStatus
import app.connect.logMessage

class AdsLoadedListener(private val onLoaded: () -> Unit) : (AdFormatStates) -> Unit {
    override fun invoke(p1: AdFormatStates) {
        logMessage("AAAAA onAdsLoaded $p1")
        // Only a successful second stage calls onLoaded; other states are only logged.
        if (p1.interstitialState == AdLoadStatus.LOAD_SUCCESS){
            onLoaded()
        }
    }
}
