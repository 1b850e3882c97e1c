/*
 * True when at least one line is non-empty; a line of only spaces still counts, and an empty list
 * gives false.
 */
package app.calvevo

class HasNonBlankLines(
    private val lines: MutableList<String>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return lines.any { line -> line.isNotEmpty() }
    }
}
