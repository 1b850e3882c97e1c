/*
 * Exposes the do-nothing action under a plain function type.
 */
package app.billing.ui

internal object NoOpCallbacks {
    internal val noOpAction: () -> Unit = NoOpAction
}
