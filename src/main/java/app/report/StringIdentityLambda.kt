/*
 * Function object that returns its String argument unchanged.
 */
package app.report

object StringIdentityLambda : (String) -> String {
    override fun invoke(text: String): String {
        return text
    }
}
