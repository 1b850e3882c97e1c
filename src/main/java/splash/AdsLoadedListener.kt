package splash

import monetization.FiveStepState
import monetization.AdLoadStatus
import app.connect.logMessage

class AdsLoadedListener(private val onLoaded: () -> Unit) : (FiveStepState) -> Unit {
    override fun invoke(p1: FiveStepState) {
        logMessage("AAAAA onAdsLoaded $p1")
        // Only a successful second stage calls onLoaded; other states are only logged.
        if (p1.secondState == AdLoadStatus.LOAD_SUCCESS){
            onLoaded()
        }
    }
}
