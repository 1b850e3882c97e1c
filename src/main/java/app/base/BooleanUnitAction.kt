/*
 * A (Boolean) -> Unit callback singleton that ignores its argument and does nothing.
 */
package app.base

object BooleanUnitAction: (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
