package app.backnav

/**
 * Forwards a cancelled back gesture to the owner.
 */
class BackCancelHandler(
    private val owner: LifecycleState,
) : () -> Unit {
    operator override fun invoke() {
        owner.cancel()
    }
}
