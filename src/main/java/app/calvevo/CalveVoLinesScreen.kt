/*
 * Renders a screen of conversation lines and generated reply lines held by CalveVoLinesViewModel,
 * with a top bar, a scrolling body, a remaining-messages banner and a copy confirmation overlay.
 * CalveVoLinesView is the entry point: on first composition it either asks the view model to load
 * a stored session by index, or decodes msg into dialogLines, applies name to partnerName and
 * requests replies. It owns the screen-wide state (dropdown visibility, copy confirmation and a
 * copied flag flipped on presses) and passes it down to TopBar, CalveVoLinesBodyView and the rows.
 * The rows read the view model's lists and report actions back through callbacks. Leaving by the
 * close icon or the system back press goes through saveToHistory before popping.
 */
package app.calvevo

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.ElneVio
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import app.ads.AdsManager
import app.ads.BillingManager
import ads.ConfigDefaults
import app.connect.createGson
import app.elnevio.DialogCopyView
import app.elnevio.RemainingMessagesBanner
import app.rizz.util.RizzType
import app.navigation.AppNavigator
import app.rating.showDeleteConfirm
import app.report.modalReportSheet
import app.theme.AppTheme
import app.ui.modifier.noRippleClickable
import app.util.DeviceMetrics

/**
 * Draws one string as white body text on a dark box with 12 dp rounded corners, and keeps no
 * state.
 */
@Composable
fun LabelItem(item: String) {
    Box(
        modifier = Modifier
            .background(
                colorResource(R.color.color_black_80),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = item,
            color = Color.White,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Hosts the top-bar overflow menu. Its visibility belongs to the caller through visible and
 * onDismiss. showRatingDialog is local: the menu content sets it through onToggle, and while it is
 * true the delete confirmation is composed beside the menu.
 */
@Composable
fun ShowDropdownMenu(
    appState: AppNavigator,
    viewModel: CalveVoLinesViewModel,
    context: Context,
    index: Int,
    isNew: Boolean = false,
    msg: String,
    name: String,
    visible: Boolean,
    onDismiss: () -> Unit
) {
    var showRatingDialog by remember {
        mutableStateOf(false)
    }

    // Only extraSmall is overridden, which Material3 dropdown menus use for their container shape,
    // so the popup corners match the 12 dp background and border. The other shapes are taken from
    // the enclosing theme.
    MaterialTheme(
        shapes = Shapes(
            extraSmall = RoundedCornerShape(12.dp),
            small = MaterialTheme.shapes.small,
            medium = MaterialTheme.shapes.medium,
            large = MaterialTheme.shapes.large,
            extraLarge = MaterialTheme.shapes.extraLarge
        )
    ) {
        // The x offset of half the screen width shifts the popup right of its anchor; on a 400 dp
        // wide screen that is 200 dp.
        DropdownMenu(
            expanded = visible,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .width(160.dp)
                .background(
                    colorResource(R.color.color_black_80),
                    RoundedCornerShape(12.dp)
                )
                .border(
                    1.dp,
                    colorResource(
                        R.color.color_border_dropdown_menu
                    ),
                    RoundedCornerShape(12.dp)
                ),
            offset = DpOffset(DeviceMetrics.screenWidth * 0.5f, 0.dp)
        ) {
            // DropdownMenuContent returns a function of the menu's ColumnScope, so it is applied
            // to this. msg, index and isNew are forwarded under the names linesJson, historyId and
            // isSpicy.
            DropdownMenuContent(
                onToggle = {
                    showRatingDialog = it
                },
                viewModel = viewModel,
                context = context,
                onDismissRequest = onDismiss,
                navigator = appState,
                linesJson = msg,
                name = name,
                historyId = index,
                isSpicy = isNew
            )(this)
        }

    }
    // Confirming clears the flag, closes the menu and pops back unless on home. The trailing
    // lambda only clears the flag and leaves the menu's state to the caller.
    if (showRatingDialog) {
        showDeleteConfirm(newSection = {
            showRatingDialog = false
            onDismiss.invoke()
            appState.popBackUnlessHome()
        }) {
            showRatingDialog = false
        }
    }
}

/**
 * Draws one reply row with a copy icon and a long-press Report chip. isShown is the chip flag. The
 * copied parameter is used only as an effect key, so any change made by the parent hides the chip,
 * whether copied went to true or to false.
 */
@Composable
fun CalveVoLineItem(
    item: ElneVio,
    copied: Boolean,
    clipboardManager: ClipboardManager,
    onCopy: () -> Unit
) {

    var isShown by remember { mutableStateOf(false) }


    // Runs on first composition and again whenever copied changes. The screen flips copied on
    // presses, which closes a chip left open on this row.
    LaunchedEffect(copied) {
        isShown = false
    }


    // showReport drives the report sheet, and the sheet sends its own visibility changes back
    // through the callback.
    var showReport by remember { mutableStateOf(false) }

    modalReportSheet(line = item.line, showSheet = showReport) {
        showReport = it
    }

    // Spicy lines get a red background, dark text, a chilli image and a darker copy tint. Other
    // lines get a dark background and white text.
    val isSpicy = item.isSpicy

    Box {
        // Modifier order matters: alpha comes after background, so the dimming covers the
        // background too. padding comes after the click handler, so the padded area is inside the
        // long-press target.
        Row(
            modifier = Modifier
                .background(
                    color = colorResource(
                        if (isSpicy) R.color.red_light else
                            R.color.color_black_90
                    ),
                    shape = RoundedCornerShape(12.dp)
                )
                // A long press reveals the report option and dims the line
                .noRippleClickable(
                    onLongClick = {
                        isShown = true
                    },
                    onClick = {}
                )
                .alpha(if (isShown) 0.16f else 1.0f)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The filling weight gives the text whatever width is left after the chilli, spacer
            // and icon, so long lines wrap instead of pushing the icon out.
            Text(
                text = item.line,
                color =
                    colorResource(
                        if (!isSpicy) R.color.white else
                            R.color.color_black_90
                    ),
                modifier = Modifier.weight(1f, true),
                style = AppTheme.typography.body
            )
            if (isSpicy) {
                Image(
                    painter = painterResource(R.drawable.img_chilli),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            Spacer(modifier = Modifier.width(width = 8.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_copy),
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .noRippleClickable {
                        // The plain line text goes on the clipboard before onCopy lets the caller
                        // react.
                        clipboardManager.setText(AnnotatedString(item.line))
                        onCopy()
                    },
                tint = colorResource(
                    if (isSpicy) R.color.color_black_70 else
                        R.color.color_black_50
                )
            )
        }

        // The Report chip is overlaid on the row's right end inside the same Box. Tapping it opens
        // the sheet and hides the chip, which also returns the row to full opacity.
        AnimatedVisibility(
            visible = isShown,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .background(
                    colorResource(R.color.color_black_80),
                    RoundedCornerShape(12.dp)
                )
                .border(
                    1.dp,
                    colorResource(R.color.color_border_dropdown_menu),
                    RoundedCornerShape(12.dp)
                )
                .clip(RoundedCornerShape(12.dp))
                .clickable {
                    showReport = true
                    isShown = false
                }
        ) {
            Text(
                text = stringResource(R.string.report),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
            )
        }
    }
}

/**
 * Fills the column's remaining height with a list: the conversation lines from dialogLines, a 16
 * dp gap, one entry per reply in elneVio, then a spinner while isLoading is true. It is declared
 * on ColumnScope so it can take weight and leave room for the banner below.
 */
@Composable
fun ColumnScope.CalveVoLinesBodyView(
    viewModel: CalveVoLinesViewModel,
    adsManager: AdsManager,
    copied: Boolean,
    isPremium: Boolean,
    onCopy: () -> Unit
) {
    val loading = viewModel.isLoading.collectAsStateWithLifecycle()
    val clipboardManager = LocalClipboardManager.current

    val scroll = rememberLazyListState()

    // Keyed on the reply count, so it reruns whenever replies are added or removed, for example
    // when ads are stripped for premium users. After 500 ms it scrolls to the last reply. With
    // zero replies it returns early, since lastIndex would be -1.
    LaunchedEffect(viewModel.elneVio.size) {
        if (viewModel.elneVio.isEmpty())
            return@LaunchedEffect

        delay(500)
        scroll.animateScrollToItem(viewModel.elneVio.lastIndex)
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f, true)
            .padding(horizontal = 16.dp),
        state = scroll
    ) {
        // Keys join position and text length, such as "line_2_40". An entry whose length changes
        // at the same index gets a new key, and the "line" and "reply" prefixes keep the two
        // groups apart.
        viewModel.dialogLines
            .forEachIndexed { index, line ->
                item(key = "line_${index}_${line.length}") {
                    // LazyItemLabel returns a function of the item scope, so it is applied to
                    // this.
                    LazyItemLabel(text = line, index = index)(this)
                }
            }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        viewModel.elneVio
            .forEachIndexed { index, reply ->
                item(key = "reply_${index}_${reply.line.length}") {
                    pickupLineItem(
                        index,
                        reply,
                        copied,
                        clipboardManager,
                        onCopy,
                        isPremium,
                        viewModel,
                        adsManager
                    )
                }
            }

        // loading is the collected State object, so its value is read here while the list is
        // built.
        if (loading.value) {
            item { CircularProgressIndicator() }
        }

    }
}

/**
 * Lays out the close icon, the title and the overflow icon in a 64 dp bar, and hosts the overflow
 * menu. showDropdown belongs to the caller: the overflow icon asks for its inverse and the menu
 * asks for false on dismiss, both through dismissDropDownMenu.
 */
@Composable
fun TopBar(
    appState: AppNavigator,
    viewModel: CalveVoLinesViewModel,
    context: Context,
    showDropdown: Boolean,
    index: Int,
    isNew: Boolean = false,
    msg: String,
    name: String,
    dismissDropDownMenu: (Boolean) -> Unit,
    adsManager: AdsManager,
    billingClientManager: BillingManager
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 12.dp)
    ) {
        // Start Icon
        Image(
            painter = painterResource(R.drawable.ic_close_white),
            contentDescription = "startIcon",
            modifier = Modifier
                .clip(CircleShape)
                .noRippleClickable {
                    // The close icon pops through saveToHistory, the same path the system back press
                    // uses.
                    viewModel.saveToHistory(context) {
                        appState.popBackUnlessHome()
                    }
                }
                .align(Alignment.CenterStart)
        )
        // Title
        Text(
            text = stringResource(R.string.text_manually),
            modifier = Modifier.align(Alignment.Center),
            style = AppTheme.typography.title
        )
        // End Icon
        Image(
            painter = painterResource(R.drawable.ic_more_action),
            contentDescription = "endIcon",
            modifier = Modifier
                .clip(CircleShape)
                .noRippleClickable {
                    // Sends the inverse, so a second tap on the icon closes an open menu.
                    dismissDropDownMenu.invoke(!showDropdown)
                }
                .align(Alignment.CenterEnd)
        )

        ShowDropdownMenu(
            appState = appState,
            viewModel = viewModel,
            context = context,
            index = index,
            isNew = isNew,
            msg = msg,
            name = name,
            visible = showDropdown,
            onDismiss = {
                dismissDropDownMenu.invoke(false)
            }
        )
    }
}

/**
 * Entry composable; the view model and managers come from Koin unless passed in. An index of -1
 * means a new session built from msg and name, and any other value loads a stored session. isNew
 * is passed as the spicy flag of the first reply request.
 */
@Composable
fun CalveVoLinesView(
    appState: AppNavigator,
    index: Int,
    isNew: Boolean = false,
    msg: String,
    name: String,
    viewModel: CalveVoLinesViewModel = get(),
    adsManager: AdsManager = get(),
    clientManager: BillingManager = get(),
) {
    var showDropdown by remember { mutableStateOf(false) }
    var showCopied by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // isPremium is false until the LiveData emits, so a premium user first renders as non-premium.
    val isPremium by clientManager.isPremium.observeAsState(false)
    val processing by viewModel.isLoading.collectAsStateWithLifecycle()
    // Flipped on every press so that open report popups close
    var copied by remember { mutableStateOf(false) }


    // When premium becomes true, ad entries are removed from the reply list and every native ad
    // held by the view model is destroyed. Nothing is restored if it turns false again.
    LaunchedEffect(isPremium) {
        if (isPremium) {
            viewModel.elneVio.removeAll { it.isAd() }
            viewModel.nativeAds.forEach { nativeAd -> nativeAd.destroy() }
        }
    }

    // This replaces dialogLines, elneVio and the chat log with the stored session.
    suspend fun InitHistoryCoroutine() {
        viewModel.initHistory(index)
    }


    LaunchedEffect(Unit) {
        if (index != -1) {
            // Loading runs on the view model's scope, on the IO dispatcher and with its
            // exceptionHandler. It is therefore not cancelled when this effect leaves composition,
            // and uncaught failures go to the handler.
            viewModel.viewModelScope.launch(Dispatchers.IO + viewModel.exceptionHandler) {
                InitHistoryCoroutine()
            }
        } else {

            // msg is URL-safe Base64 of UTF-8 text. A malformed string makes decode throw
            // IllegalArgumentException inside this effect.
            val lines = String(Base64.getUrlDecoder().decode(msg), Charsets.UTF_8)

            // The JSON is skipped only when the whole decoded text is the "empty" sentinel that
            // navToCalveVo passes for a missing conversation; a line may contain the word.
            if (lines != "empty") {
                // The text is parsed as a JSON array of strings. A null result, as Gson returns
                // for empty input, skips the loop below.
                val dialogLines =
                    createGson().fromJson<List<String>?>(
                        lines,
                        object : TypeToken<List<String>>() {}.type
                    )

                // Entry i of the array is written to dialogLines[i], so the order is kept.
                dialogLines?.forEachIndexed { index, item ->
                    viewModel.dialogLines[index] = item
                }
            }

            // name is applied unless it is the "empty" sentinel. Otherwise partnerName keeps its
            // current value.
            if (name != "empty") {
                // update with a constant replaces the current value without reading it.
                viewModel.partnerName.update { name }
            }

            // Replies are requested only on this new-session path; the history path does not call
            // getReplies here.
            viewModel.getReplies(context, isNew)
        }

    }

    BackHandler {
        // Back is ignored while a request is processing. Otherwise the pop goes through
        // saveToHistory.
        if (!processing) {
            // appState::onBack is handed to saveToHistory as the callback to run after saving.
            viewModel.saveToHistory(context, appState::onBack)
        }
    }


    // Presses reaching the outer Box flip copied, the reset key for each row's Report chip. Only
    // the change of copied matters, not its value.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) {
                detectTapGestures(onPress = {
                    copied = !copied
                })
            },
        contentAlignment = Alignment.Center
    ) {
        // A tap in the column closes the dropdown. Taps inside the menu don't reach here, because
        // the menu is drawn in its own popup window.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .pointerInput(Unit) {
                    detectTapGestures(onTap = {
                        showDropdown = false
                    })
                }
        ) {
            TopBar(
                appState = appState,
                viewModel = viewModel,
                context = context,
                showDropdown = showDropdown,
                index = index,
                isNew = isNew,
                msg = msg,
                name = name,
                dismissDropDownMenu = {
                    showDropdown = it
                },
                adsManager = adsManager,
                billingClientManager = clientManager
            )
            // The body takes the weighted space, which keeps the banner at the bottom of the
            // column.
            CalveVoLinesBodyView(
                viewModel = viewModel,
                adsManager = adsManager,
                copied = copied,
                isPremium = isPremium,
                onCopy = {
                    showCopied = true
                }
            )
            // The banner's two buttons request more replies through the same getReplies as the
            // first request: the normal button passes false and the spicy button passes true.
            // limitRizz comes from ConfigDefaults.limitDsCalveVo.
            RemainingMessagesBanner(
                context = context,
                isPremium = isPremium,
                buttonRizzTitle = stringResource(R.string.get_rizz_reply),
                limitRizz = ConfigDefaults.limitDsCalveVo,
                rizzClick = {
                    viewModel.getReplies(context, false)
                },
                spicyClick = {
                    viewModel.getReplies(context, true)
                }
            )
        }

        // The copy confirmation shows while showCopied is true and sends changes back through
        // state, so it can clear the flag after onCopy sets it.
        DialogCopyView(
            type = RizzType.CalveVo,
            isSuccess = showCopied,
            state = {
                showCopied = it
            }
        )
    }

}
