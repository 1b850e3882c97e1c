/*
 * Reads device identifiers. The Android ID is read synchronously and uppercased. The advertising
 * id comes from an RxJava observable assembled directly from operator classes. That observable
 * reads the id on the io scheduler, replaces any error with an empty string and delivers on the
 * Android main thread.
 */
package billing

import android.content.Context
import android.provider.Settings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import io.reactivex.rxjava3.internal.operators.observable.ObservableObserveOn
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorReturn
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.Objects

fun getAndroidId(context: Context): String? {
    return try {
        // A null setting or any exception gives null. Uppercasing follows the default locale.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.uppercase(Locale.getDefault())
    } catch (e: Exception) {
        null
    }
}

fun advertisingIdObservable(context: Context): ObservableObserveOn<String> {
    // Emits the context once. The mapper ignores this value and uses its own context.
    val source = ObservableJust<Any>(context)
    val mapped = ObservableMap(source, AdvertisingIdReader(context))
    val worker = Schedulers.io()
    Objects.requireNonNull(worker, "scheduler is null")
    // Subscribing on io keeps the blocking advertising-id lookup off the main thread, where
    // getAdvertisingIdInfo is not allowed.
    val subscribed = ObservableSubscribeOn(mapped, worker)
    // An error becomes a single "" emission followed by completion, so subscribers never receive
    // onError from upstream.
    val wrapped = ObservableOnErrorReturn(subscribed, ErrorToEmptyFunction)
    val result = AndroidSchedulers.mainThread()
    if (result == null) {
        throw NullPointerException("scheduler == null")
    }
    val bufferSize = Flowable.bufferSize()
    if (bufferSize <= 0) {
        throw IllegalArgumentException("bufferSize > 0 required but it was $bufferSize")
    }
    // The flag delayError = false lets errors skip queued items. The buffer uses RxJava's default
    // size.
    return ObservableObserveOn(wrapped, result, false, bufferSize)
}

/** The device's advertising id, for test-device matching and tracking; blank when it can't be read. */
class AdvertisingIdReader(private val context: Context) : io.reactivex.rxjava3.functions.Function<Any, String> {
    /**
     * Ignores its input. The call blocks, and a null id becomes "" through orEmpty.
     */
    override fun apply(t: Any): String =
        com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
}
