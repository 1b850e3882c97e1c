/*
 * Flips the state: it calls onToggle with the opposite of the captured value, so false becomes
 * true.
 */
package app.calvevo

class ToggleAction(
    private val onToggle: (Boolean) -> Unit,
    private val on: Boolean
) : () -> Unit {
    override fun invoke() = onToggle(!on)
}
