package splash

import r9.FiveStepState
import r9.AdLoadStatus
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
