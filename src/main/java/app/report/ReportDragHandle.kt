/*
 * Composable that shows the Material 3 bottom sheet drag handle with its default size, shape and
 * color.
 */
package app.report

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportDragHandle() {
    BottomSheetDefaults.DragHandle()
}
