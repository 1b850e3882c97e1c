/*
 * Adds or removes one option in a shared selection list based on the selected state captured at
 * creation. It ignores the String it is invoked with.
 */
package app.report

import androidx.compose.runtime.snapshots.SnapshotStateList

class SelectionToggleLambda(
    private val enabled: Boolean,
    private val selection: SnapshotStateList<String>,
    private val option: String,
) : (String) -> Unit {
    operator override fun invoke(ignored: String) {
        if (enabled) {
            // SnapshotStateList.remove drops only the first matching entry.
            selection.remove(option)
        } else {
            selection.add(option)
        }
    }
}
