/*
 * An RxJava consumer that discards every value it receives.
 */
package app.ads

import io.reactivex.rxjava3.functions.Consumer

object IgnoredErrorConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
