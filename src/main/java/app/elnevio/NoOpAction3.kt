package app.elnevio

/**
 * A single shared instance passed to BackHandler so back presses are swallowed.
 */
internal object NoOpAction3 : () -> Unit {
    override fun invoke() {}
}
