package app.billing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.metrics.performance.PerformanceMetricsState

@Composable
fun rememberMetricsEffect(
    vararg keys: Any?,
    reportMetric: DisposableEffectScope.(PerformanceMetricsState.Holder) -> DisposableEffectResult,
) {
    val view = LocalView.current
    // One holder per view hierarchy, kept as a tag on the root view
    val holder = remember(view) {
        // Walks up to the topmost View ancestor, so every composable in the same window shares one
        // holder, kept as a tag on the root view.
        PerformanceMetricsState.getHolderForHierarchy(view)
    }

    // Restarts when the holder or any key changes; reportMetric must return the onDispose result.
    DisposableEffect(holder, *keys) {
        reportMetric(this, holder)
    }
}
