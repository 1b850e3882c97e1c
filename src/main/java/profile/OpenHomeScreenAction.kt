package profile

import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.ads.RxBus

/**
 * Posts a non-skippable paywall event for the home-screen placement on the RxBus.
 */
object OpenHomeScreenAction : () -> Unit {
    override fun invoke() {
        val paywallEvent = TrackingParams(StoreType.DS, false, "at_launch", "HOME_SCREEN")
        RxBus.publish(paywallEvent)
    }
}
