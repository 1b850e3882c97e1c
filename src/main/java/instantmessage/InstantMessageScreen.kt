/*
 * Builds the instant message screen in Jetpack Compose: a top bar, a scrolling list of generated
 * lines grouped under their Instant label, and a bottom bar that shows the remaining-message count
 * and a button that asks the view model for more. InstantMessageView owns the screen state. It
 * seeds or restores the InstantMessageViewModel, observes premium status from BillingManager and
 * hosts two modal bottom sheets: one picks style, tone and Instant through chips, the other picks
 * a new Instant. Chips and sheets write straight into the view model's mutable state flows and
 * then call onRizzNowClicked, while the list reads topicLists, isLoading and isError back. A
 * shared outsideTap flag, flipped by presses on the root box, is how each line's report menu
 * learns to close.
 */
package instantmessage

import app.analytics.logEvent
import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import com.dalriria.rizzai.baselib.data.model.ElneVio
import ads.ConfigDefaults
import ads.banner.IconButton
import ads.getPremiumPrefs
import app.billing.ui.LifecycleEffect
import app.elnevio.DialogCopyView
import app.rizz.util.RizzType
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.rizz.util.getIntFlow
import app.ui.ClickableInlineText
import app.billing.ui.gradientBrush
import app.report.modalReportSheet
import app.theme.appFontFamily
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.ui.modifier.noRippleClickable
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.RxBus
import app.navigation.AppNavigator
import org.koin.androidx.compose.get
import app.theme.appTypography

/**
 * Content of the customize bottom sheet: a close button, a title, the three chip rows and the
 * premium bar with the cook button hidden. The chip rows take all the height left over, so the bar
 * stays pinned to the bottom of the sheet.
 */
@Composable
fun CustomizeSheet(
    viewModel: InstantMessageViewModel,
    context: Context,
    premium: Boolean,
    dismiss: () -> Unit,
    rizzClick: () -> Unit,
) {
    Column {
        // The negative offset lifts the close button 20dp, up toward the sheet's drag handle,
        // without changing the space the title below is given.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .offset(y = (-20).dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close_white),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .noRippleClickable(onClick = dismiss)
            )
        }
        Text(
            text = stringResource(id = R.string.customize),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = appTypography().title
        )
        // Needs the ColumnScope of the surrounding Column, because the list sizes itself with
        // weight(1f).
        MessageOptionsList(viewModel)
        // showCook is false here, so cookClick is never reached and an empty lambda is enough.
        GetPremiumBar(context, premium, rizzClick, showCook = false, cookClick = {})
    }
}

/**
 * Emits its children straight into the caller's scope with no wrapping Column, so they stack
 * inside the ModalBottomSheet's own column. Each Instant value becomes one pill; tapping one
 * passes that value to chooseNew and leaves dismissal to the caller.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChooseApproachSheet(dismiss: () -> Unit, chooseNew: (Instant) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .offset(y = (-20).dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_close_white),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .noRippleClickable(onClick = dismiss)
        )
    }

    Text(
        text = stringResource(id = R.string.choose_new_approach),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = appTypography().title
    )
    Spacer(modifier = Modifier.height(24.dp))

    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Lists every Instant value, including the one already in use, so the caller may get back
        // the current choice.
        Instant.values().forEach { item ->
            InstantOptionButton(item) { chooseNew(item) }
        }
    }
    Spacer(modifier = Modifier.height(50.dp))
}

/**
 * Three wrapped rows of chips, for CustomizeStyle, CustomizeTone and Instant, each showing one
 * selected chip. Selection is read from the collected *StateFlow values and compared with ==
 * against each option. When style or tone is null, as InstantMessageView may pass, no chip in that
 * row is marked.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.MessageOptionsList(viewModel: InstantMessageViewModel) {
    val instant by viewModel.instantStateFlow.collectAsStateWithLifecycle()
    val style by viewModel.styleStateFlow.collectAsStateWithLifecycle()
    val tone by viewModel.toneStateFlow.collectAsStateWithLifecycle()

    // weight(1f) lets the list fill the space between the title and the premium bar, and scroll if
    // the chips overflow it.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CustomizeStyle.values().forEach { option ->
                    OptionChip(option.title, option.icon, style == option) {
                        // update writes to the MutableStateFlow behind the row. Tapping the chip
                        // that is already selected sets an equal value, which a StateFlow does not
                        // emit again.
                        viewModel.styleState.update { option }
                    }
                }
            }
        }
        item {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CustomizeTone.values().forEach { option ->
                    OptionChip(option.title, option.icon, tone == option) {
                        viewModel.toneState.update { option }
                    }
                }
            }
        }
        item {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Instant.values().forEach { option ->
                    OptionChip(option.title, option.icon, instant == option) {
                        viewModel.instantState.update { option }
                    }
                }
            }
        }
    }
}

/**
 * One selectable chip. The border and the text switch to the primary color when selected, while
 * unselected chips get a dark border and white text. The whole chip is the tap target, through
 * noRippleClickable.
 */
@Composable
fun OptionChip(title: String, icon: Int, selected: Boolean, select: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .border(
                width = 0.5.dp,
                color = colorResource(id = if (selected) R.color.color_primary else R.color.color_black_80),
                shape = RoundedCornerShape(8.dp)
            )
            .noRippleClickable(onClick = select)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = title,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(20.dp)
        )
        Text(
            text = title,
            color = colorResource(id = if (!selected) R.color.white else R.color.color_primary),
            style = appTypography().body
        )
    }
}

/**
 * The scrolling body: for each topic group, one label item followed by its lines, then an error
 * item and a spinner when those flags are set. It uses weight(1f), so it must sit in a Column,
 * where it takes the height between the top bar and the premium bar.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun ColumnScope.InstantMessageBody(
    viewModel: InstantMessageViewModel,
    premium: Boolean,
    adManager: AdsManager,
    outsideTap: Boolean,
    onCopy: () -> Unit
) {
    val isLoadingMore by viewModel.isLoading.collectAsStateWithLifecycle()
    val isError by viewModel.isError.collectAsStateWithLifecycle()
    val clipboardManager = LocalClipboardManager.current
    val listState = rememberLazyListState()
    val topicLists = viewModel.topicLists

    // Scroll to the end whenever new topics arrive
    LaunchedEffect(topicLists.size, topicLists.size) {
        // Returning early on an empty list keeps the target index from becoming -1. With groups of
        // 3 and 2 lines the target is (4 + 3) - 1 = 6, the last line of the last group, before any
        // error or spinner item.
        if (viewModel.topicLists.isEmpty()) return@LaunchedEffect
        delay(500L)
        // The delay runs inside the effect, so a change in the list size during the half second
        // cancels the pending scroll and starts the wait again. Each group is its label and its
        // lines, so the last item comes after all of them.
        listState.animateScrollToItem(viewModel.topicLists.sumOf { it.lines.size + 1 } - 1)
    }

    LazyColumn(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 16.dp),
        state = listState
    ) {
        // Keys join the group index and the Instant name, so two groups with the same Instant
        // still get distinct keys. For group 1 the label key is "1_" plus the name, and its third
        // line's key adds "_2".
        viewModel.topicLists.forEachIndexed { index, topicList ->
            val key = index.toString() + "_" + topicList.instant.name
            item(key = key) { InstantTypeLabel(topicList.instant) }
            itemsIndexed(
                items = topicList.lines,
                key = { lineIndex, _ -> "${key}_$lineIndex" }
            ) { lineIndex, _ ->
                // Each line, with a native ad slot every AdGate.nativeAdPosition lines.
                ElneVioItemContent(lineIndex, topicList.lines, outsideTap, clipboardManager, onCopy, premium, viewModel, adManager)
            }
        }
        // A failed request shows the error text after the groups.
        if (isError) {
            item(content = InstantMessageComposableSingletons.requestErrorItem)
        }
        // The spinner is placed last, below any error item, while the view model reports loading.
        if (isLoadingMore) {
            item { CircularProgressIndicator() }
        }
    }
}

/**
 * One generated line in a rounded card, with a copy icon and a long-press menu holding a single
 * Report entry. menuVisible drives the dimming of the card and the menu, and dialogVisible drives
 * the report sheet that modalReportSheet shows for this line's text. Both are remembered per line,
 * so they reset when the item leaves composition.
 */
@Composable
fun InstantMessageLine(
    item: ElneVio,
    outsideTap: Boolean,
    clipboardManager: ClipboardManager,
    onCopy: () -> Unit
) {
    val (menuVisible, setMenuVisible) = remember { mutableStateOf(false) }

    // Any tap on the screen toggles outsideTap, which closes an open menu
    LaunchedEffect(outsideTap) {
        // This also runs on first composition, which only sets the already-false flag again.
        setMenuVisible(false)
    }

    val (dialogVisible, setDialogVisible) = remember { mutableStateOf(false) }
    // Called on every composition with the current flag and its setter, so the report sheet can
    // both read and clear dialogVisible.
    modalReportSheet(item.line, dialogVisible, setDialogVisible)

    Box {
        // While the menu is open the card fades to 16% alpha, so the Report entry drawn on top of
        // it stands out.
        Row(
            modifier = Modifier
                .background(colorResource(id = R.color.color_black_90), RoundedCornerShape(12.dp))
                .noRippleClickable(onLongClick = { setMenuVisible(true) }, onClick = {})
                .alpha(if (menuVisible) 0.16f else 1.0f)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.line,
                modifier = Modifier.weight(1.0f),
                color = colorResource(id = R.color.white),
                style = appTypography().body
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Copying puts the plain line text on the clipboard first, then calls onCopy, which in
            // InstantMessageView shows the copied dialog.
            Icon(
                painter = painterResource(id = R.drawable.ic_copy),
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable(onClick = {
                        clipboardManager.setText(AnnotatedString(item.line))
                        onCopy()
                    }),
                tint = colorResource(id = R.color.color_black_50)
            )
        }
        // The menu is aligned to the card's right edge inside the same Box, so it overlays the
        // card instead of taking layout space.
        AnimatedVisibility(
            visible = menuVisible,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .background(colorResource(id = R.color.color_black_80), RoundedCornerShape(12.dp))
                .border(1.dp, colorResource(id = R.color.color_border_dropdown_menu), RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .clickable {
                    // Opening the report sheet also closes the menu, so the card returns to full
                    // alpha behind the sheet.
                    setDialogVisible(true)
                    setMenuVisible(false)
                }
        ) {
            Text(text = "Report", modifier = Modifier.padding(12.dp), color = Color.White)
        }
    }
}

/**
 * Bottom bar: for non-premium users a remaining-count line with a "get premium" link and an icon,
 * then a row with an optional cook button and the main rizz button. showCook defaults to true, so
 * callers that hide it still have to pass a cookClick.
 */
@Composable
fun GetPremiumBar(
    context: Context, premium: Boolean, rizzClick: () -> Unit,
    showCook: Boolean = true, cookClick: () -> Unit
) {
    val preferences: SharedPreferences = context.getPremiumPrefs()
    // The config entry is a pair of preference key and default value, and the default is cast to
    // Int for getIntFlow.
    val key = ConfigDefaults.limitDsInstantMessage
    // Until the preference flow emits, the count starts at 0, so the plural text first shows a
    // count of zero.
    val remaining by preferences.getIntFlow(key.first, key.second as Int)
        .collectAsStateWithLifecycle(initialValue = 0)

    val text = buildAnnotatedString {
        append(pluralStringResource(R.plurals.remaining_messages, remaining, remaining) + " ")
        // The annotation opens before the styled link text and, with no pop, also covers the space
        // and the icon appended after it. That annotated range is the part of the text the click
        // handler below responds to.
        pushStringAnnotation(tag = "get_premium", annotation = stringResource(id = R.string.get_premium))
        withStyle(
            SpanStyle(
                color = colorResource(id = R.color.color_get_premium),
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(stringResource(id = R.string.get_premium))
        }
        append(" ")
        // The id "append_icon" must match the key in inlineContent, or no icon is drawn in the
        // placeholder.
        appendInlineContent("append_icon")
    }
    // A fixed 20 by 20 sp placeholder, centered on the text line, that holds the plus icon.
    val inlineContent = mapOf(
        "append_icon" to InlineTextContent(Placeholder(20.sp, 20.sp, PlaceholderVerticalAlign.Center)) {
            Image(painter = painterResource(id = R.drawable.ic_button_plus_2), contentDescription = null)
        }
    )

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.color_black_90),
                RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Premium users see no count or link line, only the button row.
        if (!premium) {
            ClickableInlineText(
                text,
                Modifier.padding(bottom = 8.dp),
                TextStyle(
                    color = colorResource(id = R.color.color_d4),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily,
                    letterSpacing = 0.4.sp,
                    lineHeight = 20.sp
                ),
                onClick = { offset ->
                    if (text.hasStringAnnotations(tag = "get_premium", start = offset, end = offset)) {
                        // A tap whose offset falls inside the annotated range publishes a tracking
                        // event on RxBus with the premium_text source and this screen's name,
                        // while taps on the count text do nothing.
                        RxBus.publish(
                            TrackingParams(StoreType.DS, false, "premium_text", "INSTANT_MESSAGE_SCREEN")
                        )
                    }
                },
                inlineContent = inlineContent
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 15.dp)
        ) {
            // With showCook the cook image takes 55dp plus a 12dp gap, and the rizz button's
            // weight(1f) fills the remaining width.
            if (showCook) {
                Image(
                    painter = painterResource(id = R.drawable.img_cook_button),
                    contentDescription = null,
                    modifier = Modifier
                        .size(55.dp)
                        .clip(CircleShape)
                        .noRippleClickable(onClick = cookClick)
                )
                Spacer(modifier = Modifier.size(12.dp))
            }

            Box(
                modifier = Modifier
                    .weight(1.0f)
                    .background(gradientBrush(), RoundedCornerShape(100.dp))
                    .clip(RoundedCornerShape(100.dp))
                    .noRippleClickable(onClick = rizzClick)
                    .padding(vertical = 18.dp)
            ) {
                Text(
                    text = stringResource(R.string.rizz_more),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = appTypography().title
                )
            }
        }
    }
}

/**
 * Header for one topic group, showing the Instant's icon and title in a dark rounded row.
 */
@Composable
fun InstantTypeLabel(instant: Instant) {
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.color_black_80), RoundedCornerShape(12.dp))
            .clip(CircleShape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = instant.icon),
            contentDescription = instant.title,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        Text(
            text = instant.title,
            color = colorResource(id = R.color.white),
            style = appTypography().body
        )
    }
}

/**
 * Screen entry point. Either rizzPosition selects a history entry to restore or, when it is -1,
 * instant, style and tone seed a fresh request. The view model, billing and ads managers come from
 * Koin through get() by default. Local state holds the copied dialog flag, the outsideTap toggle
 * and a visibility flag plus sheet state for each bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InstantMessageView(
    appState: AppNavigator,
    instant: Instant,
    style: CustomizeStyle? = null,
    tone: CustomizeTone? = null,
    rizzPosition: Int,
    viewModel: InstantMessageViewModel = get(),
    billingManager: BillingManager = get(),
    adManager: AdsManager = get(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val (copiedVisible, setCopiedVisible) = remember { mutableStateOf(false) }
    val premium by billingManager.isPremium.observeAsState(false)
    var outsideTap by remember { mutableStateOf(false) }

    var showCustomizeSheet by remember { mutableStateOf(false) }
    val customizeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // hide() animates the sheet closed before the flag removes it from composition. Clearing the
    // flag first would drop the sheet without that animation.
    val dismissCustomize: () -> Unit = {
        scope.launch {
            customizeSheetState.hide()
            showCustomizeSheet = false
        }
    }

    var showApproachSheet by remember { mutableStateOf(false) }
    val approachSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val dismissApproach: () -> Unit = {
        scope.launch {
            approachSheetState.hide()
            showApproachSheet = false
        }
    }

    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()

    // Back is always intercepted: while a request is loading the press is swallowed and nothing
    // happens, otherwise it runs the same close action as the top bar's close icon.
    BackHandler {
        if (!isLoading) {
            // CloseButtonAction returns a function, which is invoked at once with the trailing ().
            CloseButtonAction(context, adManager, billingManager, appState)()
        }
    }

    LifecycleEffect(
        {
            // -1 selects a fresh session, so any other value is passed on as the history position
            // to restore.
            if (rizzPosition != -1) {
                // Launched in viewModelScope, so the restore belongs to the view model's lifetime
                // rather than to this composition.
                viewModel.viewModelScope.launch { InitHistoryCoroutine(viewModel, rizzPosition).run() }
            } else {
                // Seeds all three selections before onRizzNowClicked so the first request sees
                // them. A null style or tone is written as null.
                viewModel.instantState.update { instant }
                viewModel.styleState.update { style }
                viewModel.toneState.update { tone }
                viewModel.onRizzNowClicked(context)
            }
        },
        { viewModel.saveToHistory(context) {} }
    )

    // Premium users get no native ads
    LaunchedEffect(premium) {
        // Runs on first composition and on each change of premium; when the flag is false it does
        // nothing.
        if (premium) {
            viewModel.nativeAds.forEach { it.destroy() }
        }
    }

    if (showCustomizeSheet) {
        ModalBottomSheet(
            onDismissRequest = dismissCustomize,
            sheetState = customizeSheetState,
            containerColor = colorResource(id = R.color.color_black_90),
            dragHandle = { BottomSheetDefaults.DragHandle() },
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        ) {
            // Inside this sheet the rizz button only closes the sheet, because the chips have
            // already written their choices to the view model's state.
            CustomizeSheet(viewModel, context, premium, dismissCustomize) {
                dismissCustomize()
            }
        }
    }

    if (showApproachSheet) {
        ModalBottomSheet(
            onDismissRequest = dismissApproach,
            sheetState = approachSheetState,
            containerColor = colorResource(id = R.color.color_black_90),
            dragHandle = { BottomSheetDefaults.DragHandle() },
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        ) {
            // A chosen Instant closes the sheet, replaces the current Instant and starts a new
            // request at once, while style and tone keep their values.
            ChooseApproachSheet(dismissApproach) { newInstant ->
                dismissApproach()
                viewModel.instantState.update { newInstant }
                viewModel.onRizzNowClicked(context)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.black), RectangleShape)
            .pointerInput(Unit) {
                // Only the flip matters: every line's LaunchedEffect is keyed on outsideTap, so
                // any press, whatever the old value, closes open menus.
                detectTapGestures(onPress = { outsideTap = !outsideTap })
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            IconButton(
                R.drawable.ic_close_white,
                R.drawable.ic_button_plus_2,
                {
                    // Same close action the back handler runs, but here it is not blocked while a
                    // request is loading.
                    CloseButtonAction(context, adManager, billingManager, appState)()
                },
                {
                    // The plus icon logs its action and then opens the customize sheet.
                    logEvent("instant_action", mapOf("action" to "plus"))
                    showCustomizeSheet = true
                },
                startIconSize = 24.dp,
                endIconSize = 24.dp,
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
            }

            // onCopy from any line shows the shared copied dialog drawn at the end of the root
            // box.
            InstantMessageBody(viewModel, premium, adManager, outsideTap) {
                setCopiedVisible(true)
            }

            // The rizz button asks for more lines with the current selections, and the cook button
            // logs its action and opens the choose-approach sheet.
            GetPremiumBar(
                context,
                premium,
                rizzClick = { viewModel.onRizzNowClicked(context) },
                cookClick = {
                    logEvent("instant_action", mapOf("action" to "egg"))
                    showApproachSheet = true
                }
            )
        }
        // Drawn after the Column inside the same Box, so the dialog sits above the list and bars.
        // It receives the flag's setter, which lets it hide itself.
        DialogCopyView(RizzType.InstantMessages, copiedVisible, setCopiedVisible)
    }
}

/**
 * Pill-shaped button with an Instant's icon and title. The whole pill runs newApproach on tap.
 */
@Composable
fun InstantOptionButton(item: Instant, newApproach: () -> Unit) {
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.color_black_80), RoundedCornerShape(100.dp))
            .clip(CircleShape)
            .noRippleClickable(onClick = newApproach)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = item.icon),
            contentDescription = item.title,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(20.dp)
        )
        Text(
            text = item.title,
            color = colorResource(id = R.color.white),
            style = appTypography().body
        )
    }
}
