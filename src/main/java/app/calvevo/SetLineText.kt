/*
 * Replaces the line at index in place; an index outside the list throws IndexOutOfBoundsException.
 */
package app.calvevo

class SetLineText(private val lines: MutableList<String>) : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
        lines[index] = text
    }
}
