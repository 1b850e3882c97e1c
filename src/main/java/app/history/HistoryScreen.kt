/*
 * Draws the history screen: showHistoryView collects the view model's list and state, then shows
 * either showEmptyState or a header above showHistoryGrid. Selection mode is true only when the
 * state is SelectState. That one flag picks the header icons, their click handlers, the back
 * handler and whether the delete bar appears. Deletion runs in the view model's scope on the IO
 * dispatcher.
 */
package app.history

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import ads.AdGate
import ads.banner.IconButton
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator
import app.theme.AppTheme
import app.billing.ui.gradientBrush
import app.ui.modifier.noRippleClickable
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.entity.History
import org.koin.androidx.compose.get

@Composable
fun showHistoryView(
    appState: AppNavigator,
    historyViewModel: HistoryViewModel = get(),
    adsManager: AdsManager = get(),
    billingManager: BillingManager = get()
) {
    // Starts as an empty list until the flow emits, so the first frame treats history as empty.
    val historyList by historyViewModel.historyList.collectAsStateWithLifecycle(emptyList())
    val openedHistoryState by historyViewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    val isEditing = openedHistoryState is HistoryState.SelectState
    val hasHistory = historyList.isNotEmpty()
    // Keyed on the list size, so the loading flag is recomputed only when the count changes; size
    // 0 sets isLoading true, size 3 sets it false.
    LaunchedEffect(historyList.size) {
        appState.isLoading.value = !hasHistory
    }
    // Enabled only in selection mode, where system back leaves selection through backToNormal
    // instead of leaving the screen.
    BackHandler(enabled = isEditing, onBack = historyViewModel::backToNormal)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                colorResource(R.color.bg_solid)
            )
            .padding(horizontal = 16.dp)
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Column is inline, so this return exits showHistoryView itself and skips the header and
        // grid; the empty view is still laid out inside this Column.
        if (openedHistoryState is HistoryState.EmptyHistoryState) {
            showEmptyState(appState)
            return
        }
        // In selection mode the start icon selects all and the end icon cancels selection;
        // otherwise the start icon goes back behind the interstitial-ad check tagged X_BUTTON and
        // the end icon enters selection mode.
        IconButton(
            startIconRes = if (isEditing) {
                R.drawable.vector_text_select_all
            } else {
                R.drawable.ic_back_arr_white
            },
            endIconRes = if (isEditing) {
                R.drawable.vector_text_cancel
            } else {
                R.drawable.vector_text_select
            },
            onStartIconClick = {
                if (isEditing) {
                    historyViewModel.selectAllHistory()
                } else {
                    AdGate.checkInterAdsCondition(
                        context,
                        adsManager,
                        billingManager,
                        "X_BUTTON",
                        appState::onBack
                    )
                }
            },
            onEndIconClick = if (isEditing) {
                historyViewModel::cancelSelectedHistory
            } else {
                historyViewModel::selectHistory
            },
            centerContent = {
                Text(stringResource(R.string.history))
            },
        )
        showHistoryGrid(
            appState,
            historyList,
            historyViewModel,
            isEditing
        )
    }
}

@Composable
fun showEmptyState(appState: AppNavigator) {
    // Back here calls onBack directly, without the ad check used by the normal header.
    IconButton(
        startIconRes = R.drawable.ic_back_arr_white,
        onStartIconClick = appState::onBack,
        centerContent = {
            Text(stringResource(R.string.history))
        },
    )
    Spacer(Modifier.height(42.dp))
    Image(
        painter = painterResource(R.drawable.img_empty_history),
        contentDescription = null
    )
    Spacer(Modifier.height(24.dp))
    Text(
        stringResource(R.string.nothing_here),
        style = AppTheme.typography.body
    )
}

/**
 * Lays out the two-column grid and, in selection mode, a delete bar below it; it extends
 * ColumnScope so the grid can use weight.
 */
@Composable
fun ColumnScope.showHistoryGrid(
    appState: AppNavigator,
    historyList: List<History>,
    viewModel: HistoryViewModel,
    isEditing: Boolean,
) {
    val context = LocalContext.current
    // Shared by every item and read by the brush below; while it is IntSize.Zero both gradient
    // bounds are 0, and for a height of 300 px the gradient runs from y 200 to 300.
    val size = remember { mutableStateOf(IntSize.Zero) }
    val selectedIds = viewModel.selectedIds
    // Darkens the lower third of each item
    val brush = Brush.verticalGradient(
        listOf(
            colorResource(R.color.color_transparent),
            colorResource(R.color.color_black_70)
        ),
        startY = size.value.height.toFloat() * 2 / 3,
        endY = size.value.height.toFloat()
    )

    // Two fixed columns with 11 dp gaps; weight(1f) gives the grid the Column's leftover height so
    // the delete bar below stays on screen.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(11.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // Keys come from HistoryKey, so an item whose lastModify changes is treated as a new item,
        // not the same one recomposed.
        items(
            count = historyList.size,
            key = { index ->
                HistoryKey(index, historyList[index])
            }
        ) { index ->
            HistoryItemContent(
                historyList,
                selectedIds,
                viewModel,
                appState,
                size,
                brush,
                isEditing,
                context,
                index
            )
        }
    }
    // The delete bar exists only in selection mode and is clickable only while at least one id is
    // selected; its background and text colour follow the same condition.
    if (isEditing) {
        // Deletion is launched in viewModelScope on Dispatchers.IO, so it keeps running if this
        // composable leaves the screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    gradientBrush(selectedIds.isNotEmpty()),
                    RoundedCornerShape(100.dp)
                )
                .clip(RoundedCornerShape(100.dp))
                .noRippleClickable(
                    enabled = selectedIds.isNotEmpty(),
                    onClick = { viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.delete() } }
                )
                .padding(vertical = 18.dp)
        ) {
            Text(
                stringResource(R.string.text_delete),
                modifier = Modifier.align(Alignment.Center),
                color = if (selectedIds.isNotEmpty()) {
                    Color.White
                } else {
                    colorResource(R.color.color_black_60)
                },
                style = AppTheme.typography.button
            )
        }
        Spacer(Modifier.height(20.dp))
    }
}
