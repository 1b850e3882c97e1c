/*
 * Adapts a (Boolean) -> Unit callback to a one-argument Lambda/Function1, forwarding each call
 * unchanged.
 */
package billing

import kotlin.jvm.internal.Lambda

class BooleanCallbackLambda(
        private val callback: (isSubscribed: Boolean) -> Unit
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(isSubscribed: Boolean) {
        callback(isSubscribed)
    }
}
