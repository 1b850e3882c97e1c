package app.calvevo

/**
 * Forwards [line] to [callback] only when it has at most 20 characters.
 */
@Suppress("unused")
internal class MaxLengthLineFilter(
    private val callback: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(line: String) {
        // Longer lines are dropped, not truncated; 21 characters never reach callback.
        if (line.length <= 20) callback(line)
    }
}
