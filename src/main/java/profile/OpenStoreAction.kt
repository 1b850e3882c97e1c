package profile

import events.StoreEvent
import app.ads.RxBus

/**
 * Posts a purchase-enabled store event to ScreenEvents.bus instead of navigating directly.
 */
object OpenStoreAction : () -> Unit {
    override fun invoke() {
        val scr = StoreEvent(
            purchase = true,
            source = "store",
            placement = "ON_BOARDING_SCREEN",
        )
        RxBus.publish(scr)
    }
}
