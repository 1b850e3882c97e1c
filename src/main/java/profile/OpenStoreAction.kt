package profile

import events.StoreEvent
import app.ads.RxBus

/**
 * Posts a purchase-enabled store event on the RxBus instead of navigating directly.
 */
object OpenStoreAction : () -> Unit {
    override fun invoke() {
        val storeEvent = StoreEvent(
            purchase = true,
            source = "store",
            placement = "ON_BOARDING_SCREEN",
        )
        RxBus.publish(storeEvent)
    }
}
