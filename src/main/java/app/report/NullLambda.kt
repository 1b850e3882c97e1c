/*
 * Shared function object that ignores its argument and always returns null.
 */
package app.report

object NullLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
