/*
 * Waits three seconds, then calls onReset(false); if resetNeeded is false it returns at once and
 * never calls onReset.
 */
package app.calvevo

import kotlinx.coroutines.delay

suspend fun resetAfterDelay(
    resetNeeded: Boolean,
    onReset: (Boolean) -> Unit
) {
    if (resetNeeded) {
        delay(3_000L)
        onReset(false)
    }
}
