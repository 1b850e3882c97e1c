/*
 * A shared no-argument callback whose invoke does nothing at all.
 */
package app.base

object DefaultUnitAction: () -> Unit {
    override fun invoke() {

    }
}
