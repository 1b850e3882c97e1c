package app.events

import callbacks.Callback
import subscriptions.Subscriptions

/**
 * Turns a callback into a Subscriptions.Subscription.
 */
interface SubscriptionFactory {
    fun createSubscription(callback: Callback): Subscriptions.Subscription
}
