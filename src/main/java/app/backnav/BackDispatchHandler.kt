package app.backnav

/**
 * Calls cancel, not commit, on the owner, just as BackCancelHandler does.
 */
class BackDispatchHandler(
    private val owner: LifecycleState,
) : () -> Unit {
    operator override fun invoke() = owner.cancel()
}
