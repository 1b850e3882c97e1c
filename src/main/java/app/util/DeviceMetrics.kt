package app.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The screen width in dp, measured when the main screen is composed. */
object DeviceMetrics {
    var screenWidth: Dp = 0.dp
}
