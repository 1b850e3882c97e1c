/*
 * Reports a purchase to Adjust, using an event token looked up by event name and the event's
 * params as callback parameters. When an order id or a price is present, a lifetime purchase puts
 * currency and revenue on the event itself, while any other purchase is also sent as a Play Store
 * subscription.
 */
package app.ads

import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustPlayStoreSubscription

internal fun trackAdjustPayment(
    manager: AdjustEventTrackingManager,
    eventData: AdsEvent,
    isLifetime: Boolean,
) {
    val token: String? = manager.eventTokens?.get(eventData.eventName)
    val adjustEvent = AdjustEvent(token).apply {
        callbackParameters = eventData.params
    }
    // Either an order id or a price is enough to enter this branch; a missing price then counts as
    // 0.0.
    if (!eventData.orderId.isNullOrEmpty() || eventData.price != null) {
        val price = eventData.price ?: 0.0
        adjustEvent.orderId = eventData.orderId
        // Lifetime purchases carry their revenue on the event itself. Subscriptions are reported
        // through a separate Play Store subscription call, with the price in micros.
        if (isLifetime) {
            adjustEvent.currency = eventData.currency
            adjustEvent.revenue = price
            Log.i(
                "adjust-event",
                "lifetime: sku = ${eventData.sku} | price = ${eventData.price} | orderId = ${eventData.orderId}",
            )
        } else {
            // The price is converted to micros, so 4.99 becomes 4,990,000 after toLong truncates;
            // a missing purchase time is sent as 0.
            val subscription = AdjustPlayStoreSubscription(
                (price * 1_000_000).toLong(),
                eventData.currency,
                eventData.sku,
                eventData.orderId,
                eventData.receipt,
                eventData.purchaseToken
            ).apply {
                setPurchaseTime(eventData.purchaseTime ?: 0L)
            }
            // This call is not gated by isEnabled or by the token check below.
            Adjust.trackPlayStoreSubscription(subscription)
            Log.i(
                "adjust-event",
                "purchase: sku = ${eventData.sku} | price = ${eventData.price} | orderId = ${eventData.orderId}",
            )
        }
    }

    // The event itself goes out only when tracking is enabled and a non-empty token exists.
    if (manager.isEnabled() && !token.isNullOrEmpty()) {
        Adjust.trackEvent(adjustEvent)
        Log.d("Adjust", "${eventData.eventName} | ${adjustEvent.eventToken}")
    }
}
