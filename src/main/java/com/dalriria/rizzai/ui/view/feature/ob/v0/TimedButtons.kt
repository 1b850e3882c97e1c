package com.dalriria.rizzai.ui.view.feature.ob.v0

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Ticks once per second; the skip button appears after 6 s, the rizz-now button after 11 s.
suspend fun showButtonsOnTime(
    showSkipButton: MutableState<Boolean>,
    showRizzButton: MutableState<Boolean>,
) {
    var time = 0.seconds

    // Never returns and flags are only ever set true. The check runs before each delay, so the
    // skip flag is set after six delays.
    while (true) {
        if (time >= 6.seconds) {
            showSkipButton.value = true
        }

        if (time >= 11.seconds) {
            showRizzButton.value = true
        }

        delay(1.seconds)
        time += 1.seconds
    }
}
