/*
 * Builds the screen that shows an uploaded screenshot under a scanning animation, lists the lines
 * the view model generates for it, and lets the user copy a line, pick another image or ask for
 * more lines. ElneVioView is the root: it reads the view model's flows, starts either a history
 * load or a fresh analysis once, and hands plain values down to BodyElneVioView, ImageScanView,
 * PickupLineItem and RemainingMessagesBanner. A copy in any row sets a screen-level flag, and
 * DialogCopyView fades a popup in and back out from it. One remembered flag, flipped on every
 * press anywhere on the screen, reaches each row as isAnimatedItem and closes any open overlay.
 */
package app.elnevio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.analytics.logEvent
import app.ads.AdsEvent
import ads.AdGate
import ads.ConfigDefaults
import ads.banner.IconButton
import ads.getPremiumPrefs
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.RxBus
import app.dialogs.LineDetailDialog
import app.rizz.util.CopyEventName
import app.rizz.util.RizzType
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.rizz.util.getFilePathFromUri
import app.rizz.util.getIntFlow
import app.ui.modifier.noRippleClickable
import app.navigation.AppNavigator
import app.navigation.createRouteOptions
import app.theme.AppTypography
import app.theme.appTypography
import app.ui.ClickableInlineText
import app.billing.ui.LifecycleEffect
import app.billing.ui.gradientBrush

import co.solvaza.library.objects.MyPair

import coil.compose.AsyncImage

import com.dalriria.rizzai.App
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.ElneVio

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.compose.get

/**
 * Lays out the scrollable body: the scanned image first, then one row per line, then extra space
 * at the bottom while showDialogFirstTime is true. Some parameters pass through under other names:
 * showDialogCopy drives ImageScanView's scan, and isSpicy reaches each row as isAnimatedItem.
 */
@Composable
internal fun ColumnScope.BodyElneVioView(
    uri: String,
    linesList: SnapshotStateList<ElneVio>,
    isSpicy: Boolean,
    showDialogFirstTime: Boolean,
    showDialogCopy: Boolean,
    onCopy: () -> Unit,
) {
    val listState = rememberLazyListState()
    val clipboardManager = LocalClipboardManager.current

    // Scroll to the newest line whenever the list grows
    LaunchedEffect(linesList.size) {
        // An empty list has no last index, so nothing is scrolled.
        if (linesList.isEmpty()) return@LaunchedEffect
        // LaunchedEffect restarts on each size change, so lines arriving within 500 ms of each
        // other cancel the pending scroll and only the latest one runs.
        delay(500L)
        listState.animateScrollToItem(linesList.lastIndex)
    }

    LazyColumn(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 16.dp),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            ImageScanView(
                uri = uri,
                showDialogFirstTime = showDialogCopy,
            )
        }

        item { Spacer(Modifier.height(12.dp)) }

        // Keys are the line's place and text, so two lines with identical text still get keys of
        // their own, as LazyColumn needs.
        itemsIndexed(linesList, key = { index, it -> "${index}_${it.line}" }) { _, lines ->
            PickupLineItem(
                elneVio = lines,
                isAnimatedItem = isSpicy,
                clipboardManager = clipboardManager,
                onCopy = onCopy,
            )
        }

        // The 100 dp spacer keeps room below the last line while showDialogFirstTime is true;
        // ElneVioView passes its loading-more state here.
        if (showDialogFirstTime) {
            item { Spacer(Modifier.height(100.dp)) }
        }
    }
}

/**
 * Fades the copy popup in when isSuccess turns true and back out afterwards. The alpha animates to
 * 1 over 250 ms; when that finishes, state(false) clears isSuccess, so the alpha animates back to
 * 0, and that second finish calls state(false) again, which leaves it false. The bus event is
 * published once per rise of isSuccess to true, since the effect is keyed on it.
 */
@Composable
internal fun DialogCopyView(
    type: RizzType,
    isSuccess: Boolean,
    state: (Boolean) -> Unit,
) {
    LaunchedEffect(isSuccess) {
        if (isSuccess) {
            RxBus.publish(CopyEventName(type))
        }
    }
    val scope = rememberCoroutineScope()
    val hideAnimation by animateFloatAsState(
        targetValue = if (isSuccess) 1f else 0f,
        animationSpec = tween(250),
        label = "",
        finishedListener = {
            scope.launch { state(false) }
        },
    )

    Image(
        painter = painterResource(R.drawable.img_popup_copy),
        contentDescription = null,
        modifier = Modifier
            .size(149.dp, 108.dp)
            .alpha(hideAnimation),
    )
}


/**
 * Emits the error row and a 12 dp spacer as two siblings, so the caller must place it in a Column
 * for the spacer to sit below the row, as ElneVioView does.
 */
@Composable
fun RequestErrorView() {
    Row(
        modifier = Modifier
            .background(color = colorResource(R.color.color_primary), shape = RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.request_error),
            modifier = Modifier.weight(1f, fill = true),
            color = colorResource(R.color.white),
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.fontFamily,
                letterSpacing = 0.25.sp,
                lineHeight = 20.sp,
            ),
        )
    }
    Spacer(modifier = Modifier.height(12.dp))
}

/**
 * Draws one line as a rounded row whose colours follow elneVio.isSpicy, with a copy icon and,
 * after a long press, an overlay on the right. The row fades to 0.16 alpha while the overlay
 * shows; tapping the overlay opens LineDetailDialog for the line and hides the overlay.
 */
@Composable
internal fun PickupLineItem(
    elneVio: ElneVio,
    isAnimatedItem: Boolean,
    clipboardManager: ClipboardManager,
    onCopy: () -> Unit,
) {
    val (showCopy, setShowCopy) = remember { mutableStateOf(false) }

    // Any change of isAnimatedItem hides the overlay; ElneVioView flips that value on every press
    // on the screen, so a tap elsewhere closes it. The effect also runs on first composition,
    // setting the already-false state again.
    LaunchedEffect(isAnimatedItem) { setShowCopy(false) }

    val (showDetail, setShowDetail) = remember { mutableStateOf(false) }

    // Given the visibility state and its setter; the overlay's click is what sets it true.
    LineDetailDialog(elneVio.line, showDetail, setShowDetail)

    Box {
        Row(
            modifier = Modifier
                .background(
                    color = colorResource(if (elneVio.isSpicy) R.color.red_light else R.color.color_black_90),
                    shape = RoundedCornerShape(12.dp),
                )
                .noRippleClickable(onLongClick = { setShowCopy(true) }, onClick = IgnoredClickAction)
                .alpha(if (showCopy) 0.16f else 1f)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = elneVio.line,
                modifier = Modifier.weight(1f, fill = true),
                color = colorResource(if (!elneVio.isSpicy) R.color.white else R.color.color_black_90),
                style = appTypography().bodyMedium,
            )
            if (elneVio.isSpicy) {
                Image(painterResource(R.drawable.img_chilli), null, Modifier.size(16.dp))
            }
            Spacer(Modifier.width(8.dp))
            Icon(
                painterResource(R.drawable.ic_copy),
                null,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        // Copies the full line text and then tells the screen to show the copy
                        // popup.
                        clipboardManager.setText(AnnotatedString(elneVio.line))
                        onCopy()
                    },
                tint = colorResource(
                    if (elneVio.isSpicy) R.color.color_black_70 else R.color.color_black_50,
                ),
            )
        }
        AnimatedVisibility(
            visible = showCopy,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .background(
                    color = colorResource(R.color.color_black_80),
                    shape = RoundedCornerShape(12.dp),
                )
                .border(
                    width = 1.dp,
                    color = colorResource(R.color.color_border_dropdown_menu),
                    shape = RoundedCornerShape(12.dp),
                )
                .clip(RoundedCornerShape(12.dp))
                .clickable {
                    setShowDetail(true)
                    setShowCopy(false)
                },
        ) {
            Row(modifier = Modifier.padding(12.dp).background(colorResource(R.color.color_black_90)), verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(R.drawable.btn_choose_another_copied), null)
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.copied_to_clipboard),
                    modifier = Modifier.padding(12.dp),
                    color = Color.White,
                )
            }
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
}

/**
 * Root of the screen. A groupId of -1 means the screenshot at uri is analysed; any other value
 * reloads that group's history instead. Picking a new image navigates to this same route with the
 * new encoded location rather than updating the current view model.
 */
@Composable
internal fun ElneVioView(
    viewModel: ElneVioViewModel = get(),
    viewModelEnhance: BillingManager = get(),
    viewModelTracking: AdsManager = get(),
    appState: AppNavigator,
    uri: String,
    groupId: Int,
    lockVip: Boolean,
) {
    val (showDialogCopy, setShowDialogCopy) = remember { mutableStateOf(false) }
    val isLoadingMore by viewModel.isLoadingMore.collectAsStateWithLifecycle()
    val isRequesting by viewModel.isRequesting.collectAsStateWithLifecycle()
    val isError by viewModel.isError.collectAsStateWithLifecycle()
    val isPremium by viewModelEnhance.isPremium.observeAsState(false)
    // Flipped on every press anywhere on the screen
    val showDialogFirstTime = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on Unit, so the load or analysis starts once while this composable stays in
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        if (groupId != -1) {
            viewModel.initHistory(groupId)
        } else {
            viewModel.analyzeScreenshot(context, uri, lockVip)
        }
    }

    // This check decides both which launcher the plus button uses and the flag passed along when
    // navigating.
    val isPhotoPickerAvailable = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { img ->
            if (img != null) {
                appState.navToElneVio(
                    Uri.encode(img.toString()),
                    isPhotoPickerAvailable,
                    navOptions = createRouteOptions("pickup_lines_route", true),
                )
            }
        }
    // Fallback for devices without the system photo picker, fed by the ACTION_OPEN_DOCUMENT intent
    // below. The persistable grant keeps read access to the picked document after this process
    // ends; if no file path can be derived, the pick is dropped.
    val documentLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data?.data
                if (data != null) {
                    context.contentResolver.takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val path = getFilePathFromUri(context, data)
                    if (path != null) {
                        appState.navToElneVio(
                            Uri.encode(path),
                            isPhotoPickerAvailable,
                            navOptions = createRouteOptions("pickup_lines_route", true),
                        )
                    }
                }
            }
        }
    // Rebuilt on each recomposition; it asks for openable image documents only.
    val intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT)
            .apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

    // Hands saveToHistory to LifecycleEffect as its second action, with a no-op as its first.
    LifecycleEffect(NoStartAction, viewModel::saveToHistory)

    // While a request runs, back presses are consumed and do nothing; once it ends, the default
    // back handling returns.
    BackHandler(enabled = isRequesting, onBack = SwallowBackAction)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) {
                // onPress fires at the start of every press, taps and long presses alike, and
                // flips showDialogFirstTime each time.
                detectTapGestures(onPress = { offset -> ToggleFlagAction(showDialogFirstTime)(this, offset) })
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .matchParentSize()
                .systemBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IconButton(
                R.drawable.ic_close_white,
                if (!isRequesting) R.drawable.ic_button_plus_2 else -1,
                {
                    // Closing goes through the ad gate, with the back navigation as its
                    // continuation.
                    AdGate.checkInterAdsCondition(context, viewModelTracking, viewModelEnhance, "CLOSE_SCREEN_SHOT", appState::onBack)
                },
                {
                    App.appInitialized = true
                    logEvent(AdsEvent("upload_ss_plus", emptyMap()))
                    if (isPhotoPickerAvailable) {
                        launcher.launch(PickVisualMediaRequest())
                    } else {
                        documentLauncher.launch(intent)
                    }
                },
                startIconSize = 24.dp,
                endIconSize = 24.dp,
                modifier = Modifier.padding(horizontal = 16.dp),
                centerContent = {},
            )
            // Values are passed under other names: isLoadingMore adds the bottom spacer,
            // isRequesting runs the scan animation, and the press flag resets the rows' overlays.
            BodyElneVioView(
                uri = viewModel.imagePath.value,
                linesList = viewModel.lines,
                isSpicy = showDialogFirstTime.value,
                showDialogFirstTime = isLoadingMore,
                showDialogCopy = isRequesting,
                onCopy = {
                    setShowDialogCopy(true)
                },
            )
            // A failed request shows the error text above the buttons.
            if (isError) {
                Column(Modifier.padding(horizontal = 16.dp)) { RequestErrorView() }
            }
            // The generate buttons hide while a request is in flight, so a second request can't be
            // started from them.
            AnimatedVisibility(!isRequesting) {
                RemainingMessagesBanner(
                    context = context,
                    isPremium = isPremium,
                    rizzClick = { viewModel.onGenerateClicked(context, false, isPremium) },
                    spicyClick = { viewModel.onGenerateClicked(context, true, isPremium) },
                )
            }
        }
        DialogCopyView(
            type = RizzType.ScreenShot,
            isSuccess = showDialogCopy,
            state = setShowDialogCopy,
        )
    }
}

/**
 * Shows the image at uri cropped in a fixed 198 by 261 dp frame, darkened by a gradient over its
 * lower third, with a scan image sweeping down across it while showDialogFirstTime is true. Both
 * sizes start at zero and are filled in by onGloballyPositioned after layout, and the gradient and
 * sweep range are recomputed from them. For a 780 px box and a 120 px scan image, the offset runs
 * from -120 to 900 over 5 s, then jumps back and repeats, so the image enters from fully above and
 * leaves fully below.
 */
@Composable
internal fun ImageScanView(
    uri: String,
    showDialogFirstTime: Boolean,
) {
    var boxSize by remember { mutableStateOf(IntSize.Zero) }
    var imageOnImageScan by remember { mutableStateOf(IntSize.Zero) }
    // The gradient starts two thirds down and reaches the dark colour at the bottom; for a 780 px
    // box it runs from y 520 to 780.
    val gradient = Brush.verticalGradient(
        listOf(
            colorResource(R.color.color_transparent),
            colorResource(R.color.color_black_70),
        ),
        startY = boxSize.height.toFloat() * 2 / 3,
        endY = boxSize.height.toFloat(),
    )
    // Moves the scan image from above the box to below it
    val scanOffset by rememberInfiniteTransition(label = "").animateFloat(
        initialValue = -imageOnImageScan.height.toFloat(),
        targetValue = boxSize.height.toFloat() + imageOnImageScan.height,
        animationSpec = infiniteRepeatable(tween(5000)),
        label = "",
    )
    Box(
        modifier = Modifier
            .size(198.dp, 261.dp)
            .border(1.dp, colorResource(R.color.color_black_70), shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(12.dp)),
    ) {
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    boxSize = coordinates.size
                },
            contentScale = ContentScale.Crop,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(gradient),
        )

        AnimatedVisibility(visible = showDialogFirstTime) {
            Image(
                painter = painterResource(R.drawable.img_scan_image),
                modifier = Modifier
                    .onGloballyPositioned { coordinates ->
                        imageOnImageScan = coordinates.size
                    }
                    .offset(y = with(LocalDensity.current) { scanOffset.toDp() }),
                contentDescription = null,
            )
        }
    }
}

/**
 * Shows the generate and make-it-spicy buttons and, for non-premium users, a line with the
 * remaining count, a get premium link and an arrow icon. The count is read live from the premium
 * preferences under limitRizz's key, so it updates whenever the stored value changes.
 */
@Composable
internal fun RemainingMessagesBanner(
    context: Context,
    isPremium: Boolean,
    buttonRizzTitle: String = stringResource(R.string.rizz_more),
    rizzClick: () -> Unit,
    spicyClick: () -> Unit,
    // The quota that the screen's Generate spends: the screenshot one unless the caller gives its own.
    limitRizz: MyPair<String, Any> = ConfigDefaults.limitDsUploadScreenshot,
) {
    val sliceItemSet = context.getPremiumPrefs()
    // limitRizz.second is the default for a missing key and must be an Int because of the cast;
    // until the flow emits, 0 is shown.
    val numberLeft by sliceItemSet.getIntFlow(limitRizz.first, limitRizz.second as Int).collectAsStateWithLifecycle(0)
    val remainingMessage =
        buildAnnotatedString {
            append(
                pluralStringResource(R.plurals.remaining_messages, numberLeft, numberLeft) + " ",
            )
            // Opened here and never popped, the annotation covers the link, the space and the
            // inline icon, so a tap on any of them counts as a link tap.
            pushStringAnnotation(tag = "get_premium", annotation = stringResource(R.string.get_premium))
            withStyle(
                SpanStyle(
                    color = colorResource(R.color.color_get_premium),
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline,
                ),
            ) {
                append(stringResource(R.string.get_premium))
            }
            append(" ")
            // The id must match the key in inlineContent below, or the icon isn't drawn.
            appendInlineContent("append_icon")
        }
    val inlineContent = mapOf(
        "append_icon" to
            InlineTextContent(
                Placeholder(
                    width = 20.sp,
                    height = 20.sp,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Center,
                ),
            ) {
                Icon(painter = painterResource(R.drawable.ic_next_message), contentDescription = null)
            },
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = colorResource(R.color.color_black_90), shape = RoundedCornerShape(24.dp, 24.dp))
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Premium users see only the buttons.
        if (!isPremium) {
            ClickableInlineText(
                text = remainingMessage,
                modifier = Modifier.padding(bottom = 8.dp),
                style = TextStyle(
                    color = colorResource(R.color.color_d4),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.fontFamily,
                    letterSpacing = 0.4.sp,
                    lineHeight = 20.sp,
                ),
                onClick = { offset ->
                    if (remainingMessage.hasStringAnnotations("get_premium", offset, offset)) {
                        // The paywall opens through the bus.
                        RxBus.publish(
                            TrackingParams(StoreType.DS, false, "premium_text", "PICKUP_LINES_SCREEN"),
                        )
                    }
                },
                inlineContent = inlineContent,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 15.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The two buttons share the row equally, through weight(1f) each.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(gradientBrush(), RoundedCornerShape(100.dp))
                    .clip(RoundedCornerShape(100.dp))
                    .noRippleClickable(onClick = rizzClick)
                    .padding(vertical = 18.dp),
            ) {
                Text(
                    text = buttonRizzTitle,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = appTypography().titleSmall,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            Row(
                modifier = Modifier
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(100.dp))
                    .clip(RoundedCornerShape(100.dp))
                    .noRippleClickable(onClick = spicyClick)
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = stringResource(R.string.make_it_spicy),
                    modifier = Modifier.padding(end = 8.dp),
                    color = colorResource(R.color.color_primary),
                    style = appTypography().titleSmall,
                )
                Image(
                    painter = painterResource(R.drawable.img_chilli),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .alpha(1f),
                )
            }
        }
    }
}
