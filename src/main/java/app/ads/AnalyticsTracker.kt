package app.ads

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Where screens and services send their events: every event goes on the RxBus (paywall, store and
 * rating events are routed from there), and analytics events are also logged.
 */
object AnalyticsTracker {
    /** Each remote config load sends the billing and remote-config reload flags here. */
    val adSettingLoaded: PublishSubject<AdFlags> = PublishSubject.create()
    var counter = 0

    val instance: BaseEventTrackingManager? get() = BaseEventTrackingManager.instance

    fun post(event: Any) {
        if (event is AdsEvent) {
            BaseEventTrackingManager.instance?.logEvent(event)
            AdjustEventTrackingManager.instance?.let { trackAdjustEvent(it, event) }
        }
        RxBus.publish(event)
    }

    /** A purchase: logged as an event, and sent to Adjust as revenue (lifetime) or a subscription. */
    fun postPayment(event: AdsEvent, isLifetime: Boolean) {
        BaseEventTrackingManager.instance?.logEvent(event)
        AdjustEventTrackingManager.instance?.let { trackAdjustPayment(it, event, isLifetime) }
        RxBus.publish(event)
    }

    fun unregister(owner: Countable) = RxBus.unregister(owner)
}
