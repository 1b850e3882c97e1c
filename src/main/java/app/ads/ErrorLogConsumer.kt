package app.ads

import callbacks.ValueConsumer

object ErrorLogConsumer : ValueConsumer {
    /**
     * Every value, including null, is ignored.
     */
    override fun accept(t: Any?) {
    }
}
