package billing

import android.content.Context
import android.provider.Settings
import delivery.ResultSchedulers
import device.ContextMapper
import java.util.Locale
import java.util.Objects
import rx.RxConfig
import schedulers.WorkerSchedulers
import streams.MappedStream
import streams.ObserveOnStream
import streams.SourceStream
import streams.SubscribeOnStream
import streams.WrappedStream

/**
 * Returns the upper-cased ANDROID_ID, or null when it is missing or the lookup throws.
 */
fun getAndroidId(context: Context): String? {
    return try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.toUpperCase(Locale.getDefault())
    } catch (e: Exception) {
        null
    }
}

/**
 * Maps the context on the worker scheduler and delivers results on the result scheduler. Fails
 * fast when either scheduler is null or the buffer size is not positive.
 */
fun createBufferedObservable(context: Context): ObserveOnStream<*> {
    val source = SourceStream<Any>()
    val mapped = MappedStream(source, ContextMapper(context))
    val worker = WorkerSchedulers.worker
    Objects.requireNonNull(worker, "scheduler is null")
    val subscribed = SubscribeOnStream(mapped, worker)
    val wrapped = WrappedStream(subscribed)
    val result = ResultSchedulers.result
    if (result == null) {
        throw NullPointerException("scheduler == null")
    }
    val bufferSize = RxConfig.bufferSize
    if (bufferSize <= 0) {
        throw IllegalArgumentException("bufferSize > 0 required but it was $bufferSize")
    }
    return ObserveOnStream(wrapped, result, bufferSize)
}
