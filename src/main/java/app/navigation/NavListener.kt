package app.navigation

import android.os.Bundle
import androidx.metrics.performance.PerformanceMetricsState
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/** Tells the jank metrics which screen is shown, as the "Navigation" state. */
class NavListener(private val holder: PerformanceMetricsState.Holder) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        holder.state?.putState("Navigation", destination.route.toString())
    }
}
