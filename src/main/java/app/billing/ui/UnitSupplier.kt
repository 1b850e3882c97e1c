package app.billing.ui

/**
 * Simple supplier that does nothing.
 */
object UnitSupplier : () -> Unit {
    /**
     * Stateless shared instance, usable wherever a callback must be supplied.
     */
    override fun invoke() {
        // Do nothing
    }
}
