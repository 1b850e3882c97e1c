/*
 * Wraps the toggle callback so that a menu click always passes true to it.
 */
package app.calvevo

class MenuDismissAction(
    private val onToggle: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onToggle(true)
    }
}
