/*
 * Holds the main screen's composable lambdas: the app content and a loading overlay that runs
 * inside an animated-visibility scope.
 */
package main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.ui.main.MainScreen
import app.ui.main.showLoadingAnimation

object MainComposables {
    val appContent: @Composable () -> Unit = { MainScreen() }

    /** Covers the screen with the loading animation. */
    val overlayContent: @Composable AnimatedVisibilityScope.() -> Unit = { showLoadingAnimation() }
}
