/*
 * A click handler that does nothing when invoked.
 */
package app.elnevio

internal object IgnoredClickAction : () -> Unit {
    override fun invoke() {}
}
