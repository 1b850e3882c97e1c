package app.base

import zn.b_2

object ErrorConsumer : b_2<Throwable> {
    /**
     * Errors from the config stream are swallowed so the subscription has no failure path.
     */
    override fun accept(error: Throwable) {

    }
}
