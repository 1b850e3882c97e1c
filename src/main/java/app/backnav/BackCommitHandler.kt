package app.backnav

/**
 * Forwards a completed back gesture to the owner's commit.
 */
class BackCommitHandler(
    private val owner: LifecycleState,
) : () -> Unit {
    operator override fun invoke() {
        owner.commit()
    }
}
