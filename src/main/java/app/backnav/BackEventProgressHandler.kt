package app.backnav

class BackEventProgressHandler(
    private val owner: LifecycleState,
) : (BackEventCompat) -> Unit {
    operator override fun invoke(backEvent: BackEventCompat) {
        // Searches newest-first for an enabled callback only while none is active for this
        // gesture.
        if (owner.activeCallback == null) {
            val callbacks = owner.callbacks
            val iterator = callbacks.listIterator(callbacks.size)
            var prevCallback: OnBackPressedCallbackBase? = null
            while (iterator.hasPrevious()) {
                val previous = iterator.previous()
                if (previous.enabled) {
                    prevCallback = previous
                    break
                }
            }
        }
    }
}
