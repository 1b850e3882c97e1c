/*
 * A lifecycle start action that does nothing when invoked.
 */
package app.elnevio

internal object NoStartAction : () -> Unit {
    override fun invoke() {}
}
