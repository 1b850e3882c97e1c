package app.ads

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's event bus: screens and view models publish paywall, store and rating events; each
 * subscriber keeps its subscriptions under its own count, so unregister drops just those.
 */
object RxBus {
    val bus: PublishSubject<Any> = PublishSubject.create()
    val subscriptions = HashMap<Int, CompositeDisposable>()
    var counter = 0

    fun publish(event: Any) = bus.onNext(event)

    fun unregister(owner: Countable) {
        subscriptions.remove(owner.count)?.dispose()
    }
}
