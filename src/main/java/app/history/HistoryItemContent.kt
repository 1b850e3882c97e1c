/*
 * Draws one history grid cell: the item's image fills a rounded, bordered box, and the caller's
 * brush is drawn over it. Long press and tap go to handlers built from the view model, the item
 * and the navigator, and the tap handler also gets the current selected flag. Outside select mode,
 * a bottom label shows the item's age in whole months, in whole days, or as Today. In select mode,
 * a radio image takes the label's place.
 */
package app.history

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import app.theme.AppTheme
import app.ui.modifier.noRippleClickable
import coil.compose.AsyncImage
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.entity.History
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months

@Composable
internal fun LazyGridItemScope.HistoryItemContent(
    items: List<History>,
    selectedIds: SnapshotStateList<Int>,
    viewModel: HistoryViewModel,
    deleteHandler: AppNavigator,
    timestampState: MutableState<IntSize>,
    backgroundBrush: Brush,
    selectMode: Boolean,
    context: Context,
    index: Int
) {
    val history = items[index]
    // Reading the snapshot list during composition makes the cell recompose when ids are added or
    // removed, so the radio image and the tap handler's flag stay current.
    val selected = selectedIds.contains(history.id)
    Box(
        modifier = Modifier
            .aspectRatio(0.75555557f)
            .clip(RoundedCornerShape(12))
            .border(1.dp, colorResource(R.color.color_black_80), RectangleShape)
            .noRippleClickable(
                enabled = true,
                onLongClick = SelectHistoryItem(viewModel, history),
                onClick = HistoryItemClick(
                    viewModel,
                    history,
                    selected,
                    deleteHandler
                )
            )
    ) {
        AsyncImage(
            model = history.img,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    // Runs on every layout pass and writes the image's pixel size into the state
                    // the caller passed in.
                    timestampState.value = it.size
                }
        )

        // Drawn after the image, so the brush overlay sits on top of it and beneath the label or
        // radio image.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundBrush)
        )

        if (!selectMode) {
            val historyDate = DateTime(history.lastModify)
            val nowDate = DateTime(System.currentTimeMillis())

            // Both counts are whole periods rounded down: 40 days back gives at least one month,
            // while 3 days back gives 0 months and 3 days.
            val month = Months.monthsBetween(historyDate, nowDate).months
            val day = Days.daysBetween(historyDate, nowDate).days

            Text(
                text = when {
                    // Months are checked before days, so 45 days back shows the month plural with
                    // quantity 1 rather than 45 days.
                    month > 0 -> {
                        context.resources.getQuantityString(
                            R.plurals.history_month,
                            month,
                            month
                        )
                    }

                    // Reached only when the month count is zero or less. Under 24 hours gives 0
                    // days, and a modification time later than now gives negative counts; both
                    // fall through to Today.
                    day > 0 -> {
                        context.resources.getQuantityString(
                            R.plurals.history_day,
                            day,
                            day
                        )
                    }

                    else -> {
                        "Today"
                    }
                },
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 8.dp, bottom = 3.dp),
                style = AppTheme.typography.caption
            )
        } else {
            // The radio image is checked or unchecked depending on the selected flag read above.
            Image(painter = painterResource(if (selected) R.drawable.radio_button_checked else R.drawable.radio_button_unchecked),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 8.dp, end = 9.dp))
        }
    }
}
