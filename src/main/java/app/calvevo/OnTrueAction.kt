/*
 * Parameterless callback that always calls onToggle with true.
 */
package app.calvevo

class OnTrueAction(
    private val onToggle: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onToggle(true)
    }
}
