/*
 * A back handler that consumes the back press and does nothing.
 */
package app.elnevio

internal object SwallowBackAction : () -> Unit {
    override fun invoke() {}
}
