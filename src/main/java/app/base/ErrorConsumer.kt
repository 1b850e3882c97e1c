package app.base

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    /**
     * Errors from the advertising id stream are swallowed so the subscription has no failure path.
     */
    override fun accept(error: Throwable) {

    }
}
