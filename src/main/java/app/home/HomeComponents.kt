/*
 * Builds the home screen as a lazy vertical list of three sections: a header bar whose black
 * backdrop fades in once the list is scrolled, an upload-screenshot card that opens an image
 * picker, and a wrapping group of instant-message chips. homeScreen owns the LazyListState and
 * derives the scrolled flag it hands to premiumSection, while every section receives the
 * AppNavigator and turns taps into its navigation calls. The header also observes BillingManager's
 * premium LiveData to decide whether to show its premium icon. The screenshot card picks between
 * the AndroidX photo picker and an ACTION_OPEN_DOCUMENT fallback, and both routes end in
 * navToElneVio with a URI-encoded string.
 */
package app.home

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dalriria.rizzai.App
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.Instant
import app.ui.ResourceImage
import app.ui.modifier.noRippleClickable
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.RxBus
import app.navigation.AppNavigator
import org.koin.androidx.compose.get
import app.theme.appTypography
import app.rizz.util.getFilePathFromUri
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams

/**
 * Renders a section title followed by one chip per Instant constant; each chip's tap calls
 * appState.navToInstant with that constant.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun showInstantMessages(appState: AppNavigator) {
    Text(
        stringResource(id = R.string.home_title_section_instant_messages),
        modifier = Modifier.padding(top = 20.dp, start = 16.dp, end = 16.dp),
        color = Color.White,
        style = appTypography().sectionTitle
    )
    // FlowRow starts a new line whenever the next chip would overflow the width, leaving 4dp
    // between chips in a line and 16dp between lines.
    FlowRow(
        modifier = Modifier.padding(16.dp, 12.dp, 16.dp, 0.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // values() yields the constants in declaration order, so the chips appear in that order.
        Instant.values().forEach { item ->
            instantMessageItem(
                icon = item.icon,
                title = item.title,
                newApproach = {
                    appState.navToInstant(item)
                }
            )
        }
    }
}

/**
 * The upload card offers two routes: a looping Lottie button that opens an image picker, and a
 * plain button that goes to navToCalveVoInput.
 */
@Composable
fun uploadScreenshotSection(appState: AppNavigator, context: Context) {
    // The composition loads asynchronously and is null until ready; the progress below loops it
    // forever once it is available.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.upload_screenshot))
    val progress by animateLottieCompositionAsState(composition = composition, iterations = LottieConstants.IterateForever)

    // Same availability checks as the AndroidX photo picker contract
    val shouldUseAndroidX =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) ||
                (context.packageManager.resolveActivity(
                    Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
                ) != null) ||
                (context.packageManager.resolveActivity(
                    Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
                ) != null)

    val pickMedia = rememberLauncherForActivityResult(contract = ActivityResultContracts.PickVisualMedia(), onResult = { uri ->
        uri?.let {
            AnalyticsLogger.logEvent("home_action", mapOf("action" to "upload_ss"))
            appState.navToElneVio(Uri.encode(it.toString()), isPicker = shouldUseAndroidX)
        }
    })
    // This launcher is only started when shouldUseAndroidX is false, so navToElneVio receives
    // isPicker = false together with a file path, whereas the picker route sends isPicker = true
    // with a content URI. A result code other than RESULT_OK, or a missing data uri, ends the
    // callback silently. The persistable read grant is taken before the path lookup, and if
    // getFilePathFromUri returns null no navigation happens.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = {
        if (it.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        val uri = it.data?.data ?: return@rememberLauncherForActivityResult
        AnalyticsLogger.logEvent("home_action", mapOf("action" to "upload_ss"))
        context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        getFilePathFromUri(context, uri)?.let {
            appState.navToElneVio(Uri.encode(it), isPicker = shouldUseAndroidX)
        }
    })
    // The fallback intent asks for any image MIME type. CATEGORY_OPENABLE limits the results to
    // documents that can be opened as streams, and the grant flags ask for read and write access
    // to the chosen document.
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        setType("image/*")
        addCategory(Intent.CATEGORY_OPENABLE)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
    Text(
        stringResource(id = R.string.home_title_section_get_pickup_lines),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.White,
        style = appTypography().sectionTitle
    )
    // Children of the Box overlap. The background image starts 45dp down and the column 29dp down,
    // so the upload image covers the top 16dp of the background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        ResourceImage(
            R.drawable.bg_behind_screenshot,
            null,
            modifier = Modifier.padding(top = 45.dp)
        )
        Column(
            modifier = Modifier.padding(top = 29.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(contentAlignment = Alignment.Center) {
                Image(
                    contentScale = ContentScale.FillBounds,
                    painter = painterResource(id = R.drawable.img_upload_screenshot_2),
                    contentDescription = null
                )
            }
            // The Lottie view is the tap target. The -10dp offset pulls it up onto the bottom of
            // the upload image, and clipping it to a circle rounds its 300x62dp bounds. Each tap
            // sets App.appInitialized to true before launching whichever picker shouldUseAndroidX
            // selects.
            LottieAnimation(
                composition,
                progress,
                modifier = Modifier
                    .size(300.dp, 62.dp)
                    .offset(y = (-10).dp)
                    .clip(CircleShape)
                    .noRippleClickable {
                        App.appInitialized = true
                        if (shouldUseAndroidX) {
                            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        } else {
                            launcher.launch(intent)
                        }
                    },
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )
            Text(
                text = stringResource(id = R.string.bio_and_conversation),
                modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                color = colorResource(id = R.color.color_black_50),
                style = appTypography().caption
            )
            // ButtonColors takes its arguments in the order container, content, disabled
            // container, disabled content. The enabled button is therefore white text on black_90,
            // and both disabled slots use black_90.
            Button(
                onClick = appState::navToCalveVoInput,
                colors = ButtonColors(
                    colorResource(id = R.color.color_black_90),
                    colorResource(id = R.color.white),
                    colorResource(id = R.color.color_black_90),
                    colorResource(id = R.color.color_black_90)
                ),
                contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 8.dp)
            ) {
                Text(stringResource(id = R.string.ai))
            }
        }
    }
}

/**
 * isPremium is the scroll flag supplied by homeScreen and only drives the backdrop's alpha. The
 * actual premium state comes from premiumLiveData, which starts as false until the LiveData
 * delivers a value.
 */
@Composable
fun premiumSection(appState: AppNavigator, isPremium: Boolean, billingClientManager: BillingManager) {
    val isPremiumUser by billingClientManager.premiumLiveData.observeAsState(false)
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.premium_icon))

    // When the flag flips, the alpha animates between 0 (transparent backdrop at the top of the
    // list) and 1 (solid black once scrolled).
    val alpha by animateFloatAsState(if (isPremium) 1f else 0f, label = "")
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(108.dp),
        contentAlignment = Alignment.Center
    ) {
        // The alpha is applied through graphicsLayer ahead of background, so the black fill itself
        // fades rather than only its children.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(alpha = alpha)
                .background(Color.Black)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                .height(64.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the "ai" string plus a trailing space is painted with the two-colour horizontal
            // gradient; the wingman text that follows uses the TextStyle's plain white.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    colorResource(id = R.color.btn_color_gradient_start),
                                    colorResource(id = R.color.btn_color_gradient_end)
                                )
                            )
                        )
                    ) {
                        append(stringResource(id = R.string.ai) + " ")
                    }
                    append(stringResource(id = R.string.wingman))
                },
                style = TextStyle(
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.font.ubuntu_mono_regular, FontWeight.Normal)),
                    lineHeight = 28.sp
                )
            )
            // The weighted spacer takes all remaining width, which pushes the premium and history
            // icons to the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            if (!isPremiumUser) {
                // The icon shows only for non-premium users and animates itself through the
                // iterations overload. size(32) comes before padding(end = 12), so the animation
                // is drawn in a 20dp-wide area inside a 32dp slot. A tap publishes a
                // TrackingParams event on RxBus and does nothing else here.
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier
                        .size(32.dp)
                        .padding(end = 12.dp)
                        .noRippleClickable(onClick = {
                            RxBus.publish(TrackingParams(StoreType.DS, false, "premium_icon", "HOME_SCREEN"))
                        }),
                    iterations = LottieConstants.IterateForever,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )
            }

            // The history icon is clipped to a circle before the click modifier, and tapping it
            // calls appState.navToHistory.
            Icon(
                painter = painterResource(id = R.drawable.ic_history),
                contentDescription = "View History",
                modifier = Modifier
                    .clip(CircleShape)
                    .noRippleClickable(onClick = appState::navToHistory)
            )
        }
    }
}

/**
 * The list items take indices in declaration order: the header is 0, the upload card 1 and the
 * chips 2.
 */
@Composable
fun homeScreen(appState: AppNavigator, billingClientManager: BillingManager, adsManager: AdsManager = get()) {
    val listState = rememberLazyListState()
    // derivedStateOf makes readers recompose only when the boolean changes, not on every scroll
    // pixel. The flag becomes true once item 0, the header, has scrolled completely off the top.
    val isScrolled by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        item { premiumSection(appState, isScrolled, billingClientManager) }
        item { uploadScreenshotSection(appState, context) }
        item { showInstantMessages(appState) }
    }
}

/**
 * Draws one pill-shaped chip, where RoundedCornerShape(100) means 100 percent corner radius. The
 * title serves both as the icon's content description and as the visible label.
 */
@Composable
fun instantMessageItem(@DrawableRes icon: Int, title: String, newApproach: () -> Unit) {
    // The padding comes after noRippleClickable, so the padded area around the icon and text also
    // receives taps.
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.color_black_90), RoundedCornerShape(100))
            .clip(CircleShape)
            .noRippleClickable(onClick = newApproach)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ResourceImage(
            icon,
            title,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(20.dp)
        )
        Text(
            title,
            color = colorResource(id = R.color.white),
            style = appTypography().label
        )
    }
}
