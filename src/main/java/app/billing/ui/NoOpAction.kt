/*
 * A shared do-nothing callback for any () -> Unit parameter.
 */
package app.billing.ui

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
