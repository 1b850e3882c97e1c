package app.billing.ui

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import com.dalriria.rizzai.R
import metrics.MetricsStateHolder

@Composable
fun rememberMetricsEffect(
    vararg keys: Any?,
    reportMetric: (DisposableEffectScope, MetricsStateHolder) -> DisposableEffectResult,
) {
    val view = LocalView.current
    // One holder per view hierarchy, kept as a tag on the root view
    val holder = remember(view) {
        // Walks up to the topmost View ancestor, so every composable in the same window shares one
        // holder.
        var currentView: View = view
        var parent = currentView.parent
        while (parent is View) {
            currentView = parent
            parent = currentView.parent
        }
        (currentView.getTag(R.id.metricsStateHolder)
            ?: MetricsStateHolder().also { currentView.setTag(R.id.metricsStateHolder, it) }) as MetricsStateHolder
    }

    // Restarts when the holder or any key changes; reportMetric must return the onDispose result.
    DisposableEffect(holder, *keys) {
        reportMetric(this, holder)
    }
}
