/*
 * Flips the boolean state it wraps on each call; the press scope and offset are ignored, so every
 * press counts.
 */
package app.elnevio

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ToggleFlagAction(private val flag: MutableState<Boolean>) {
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        flag.value = !flag.value
    }
}
