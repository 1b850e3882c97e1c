/*
 * Binds a selection callback to one instant, giving a no-argument function that passes that
 * instant to the callback when invoked.
 */
package instantmessage

import com.dalriria.rizzai.baselib.data.model.Instant

class InstantSelectionAction(
    private val onSelect: (t: Instant) -> Unit,
    private val instant: Instant
) : () -> Unit {
    override operator fun invoke() {
        onSelect(instant)
    }
}
