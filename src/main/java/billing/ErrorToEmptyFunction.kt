/*
 * Maps any Throwable to an empty string, used as advertisingIdObservable's error fallback.
 */
package billing

import io.reactivex.rxjava3.functions.Function

object ErrorToEmptyFunction : Function<Throwable, String> {
    override fun apply(t: Throwable): String {
        return ""
    }
}
