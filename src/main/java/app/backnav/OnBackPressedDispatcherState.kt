/*
 * Holds mutable dispatcher bookkeeping: an enabled flag, an optional executor, an invoke callback,
 * a callback list and a lock object. The constructor parameters are not kept, and each field
 * starts as false, null or empty.
 */
package app.backnav

import androidx.activity.OnBackPressedDispatcher as DispatcherHost

import java.util.concurrent.Executor

class OnBackPressedDispatcherState(
    executor: Executor,
    dispatcher: DispatcherHost?,
) {
    var enabled: Boolean = false
    var executor: Executor? = null
    var onBackInvoked: (() -> Unit)? = null
    val callbacks = ArrayList<Any?>()
    val lock = Any()
}
