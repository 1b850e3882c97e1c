package app.backnav

class BackEventStartHandler(
    private val owner: LifecycleState,
) : (BackEventCompat) -> Unit {
    operator override fun invoke(backEvent: BackEventCompat) {
        val callbacks = owner.callbacks
        // Walks backwards from the end, so the most recently added enabled callback is chosen.
        val iterator = callbacks.listIterator(callbacks.size)
        var prevCandidate: OnBackPressedCallbackBase? = null
        while (iterator.hasPrevious()) {
            val previous = iterator.previous()
            if (previous.enabled) {
                prevCandidate = previous
                break
            }
        }
        // A callback still active from an earlier gesture is committed before it is replaced.
        if (owner.activeCallback != null) {
            owner.commit()
        }
        owner.activeCallback = prevCandidate
    }
}
