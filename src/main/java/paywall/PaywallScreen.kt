/*
 * Renders a subscription paywall in Jetpack Compose as one scrolling column: a header image, a
 * close button that appears after a delay, title copy, an optional free-trial switch, up to three
 * plan rows, a subscribe button and a row of legal links. paywallScreen reads the plan list from
 * rememberPurchaseState and keeps the selected plan and the trial flag as local state. The row,
 * switch and button composables hold no state of their own and only report taps back through
 * lambdas. Turning the trial switch re-runs an effect that picks a new default plan, and it swaps
 * the weekly row between its trial and non-trial product. The subscribe tap hands the current
 * selection to onDsItemClick.
 */
package paywall

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.solvaza.library.objects.SkuInfo
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import app.billing.ui.SkuDetailsContent
import app.billing.ui.gradientBrush
import app.billing.ui.StoreUtils
import app.billing.ui.rememberPurchaseState
import app.ads.BillingManager
import app.ui.modifier.noRippleClickable
import app.theme.appTypography
import com.dalriria.rizzai.R
import java.util.Locale

/**
 * Entry composable for the paywall. onDsItemClick gets the selected SkuInfo when subscribe is
 * tapped. If no plan is selected the tap does nothing. onDsClose fires from the close icon once it
 * is visible.
 */
@Composable
fun paywallScreen(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit
) {
    val context = LocalContext.current

    // The close button only appears after a short delay.
    var showClose by remember { mutableStateOf(false) }
    // The constant key runs this effect once per entry into composition, so recompositions do not
    // restart the 3000 ms wait.
    LaunchedEffect(true) {
        delay(3000)
        showClose = true
    }

    // Everything below is derived from the list this currently holds. With an empty list, find and
    // firstOrNull return null, so there is no trial switch, no plan rows and no selection.
    val skuDetails by rememberPurchaseState(billingClientManager)
    // The initial value is computed only on first composition, from whatever list exists then. If
    // that is empty, the selection starts null until the effect below sets it.
    var selectedSku by remember { mutableStateOf(skuDetails.firstOrNull({ it.isPromoted })) }

    // Destructured so the setter can be passed directly to trialToggle as its (Boolean) -> Unit
    // callback.
    val (trialMode, setTrialMode) = remember { mutableStateOf(false) }
    // Keyed on both the trial flag and the list, so any change to either resets the selection and
    // discards the row the user tapped. For example, turning the trial on while the yearly row is
    // selected moves the selection to the first isTrial plan. If no plan matches, the selection
    // becomes null.
    LaunchedEffect(trialMode, skuDetails) {
        selectedSku =
            skuDetails.firstOrNull { if (trialMode) it.isTrial else it.isPromoted }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.bg_solid))
    ) {
        // Layers the close button and the content column over the header image. The content starts
        // 270 dp down so it sits over the lower part of the image.
        Box(modifier = Modifier.fillMaxWidth()) {

            Image(
                painterResource(R.drawable.img_bg_ds_ob_v1),
                null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillHeight
            )

            // Uses AnimatedVisibility's default enter animation when showClose flips to true.
            // Alignment, padding and the click handler are set on this wrapper, not on the icon.
            androidx.compose.animation.AnimatedVisibility(
                showClose,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp, end = 20.dp)
                    .noRippleClickable(onClick = onDsClose)
            ) {
                Image(
                    painterResource(R.drawable.ic_close_ds_ob_v1),
                    null
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 270.dp, start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                titleSection()

                // Only the existence of a trial plan matters here: the found item is ignored and
                // just gates the switch.
                skuDetails.find { it.isTrial }?.let {
                    trialToggle(trialMode, setTrialMode)
                }

                // Yearly row: the first plan whose display name contains "yearly" in any letter
                // case and is promoted. Lowercasing with Locale.ROOT keeps the match independent
                // of the device language. This row ignores trialMode. Its price gets a line break,
                // e.g. "$29.99 \nper year".
                skuDetails.firstOrNull {
                    it.displayName.lowercase(Locale.ROOT).contains("yearly") && it.isPromoted
                }?.let { yearlySku ->
                    val selected = selectedSku == yearlySku
                    // Selection is compared with ==, so it depends on SkuInfo's equality. A
                    // promoted plan always gets the animated badge and the best-offer tag inside
                    // skuOption.
                    skuOption(
                        skuInfo = yearlySku,
                        title = stringResource(R.string.yearly_access),
                        subtitle = stringResource(
                            R.string.yearly_description,
                            yearlySku.formattedPrice
                        ),
                        price = yearlySku.formattedPrice + " \nper year",
                        selected = selected,
                        itemSelected = { selectedSku = yearlySku }
                    )
                }

                // The weekly row is chosen by product identifier. In trial mode it takes the first
                // id containing the weekly-trial id. Otherwise it needs the weekly id but not
                // "weeklytrial", because the weekly id is a prefix of the trial one and would
                // match both. A null iapItem or item fails either test, since null is neither true
                // nor false.
                skuDetails.find { sku ->
                    if (trialMode) {
                        sku.iapItem?.item?.contains("uni.remotelabs.rizzaiwing.weeklytrial") == true
                    } else {
                        sku.iapItem?.item?.contains("uni.remotelabs.rizzaiwing.weekly") == true &&
                            sku.iapItem?.item?.contains("weeklytrial") == false
                    }
                }?.let { weeklySku ->
                    skuOption(
                        skuInfo = weeklySku,
                        title = stringResource(if (trialMode) R.string.days_free_trial else R.string.weekly_access),
                        subtitle = stringResource(if (trialMode) R.string.cancel_anytime_2 else R.string.star_rizzing_now),
                        price = if (trialMode) "then " + weeklySku.formattedPrice + "\nper week" else weeklySku.formattedPrice + "\nper week",
                        selected = selectedSku == weeklySku,
                        itemSelected = { selectedSku = weeklySku }
                    )
                }

                // Monthly row: no title, subtitle or price is passed, so they fall back to empty
                // strings. Because it must be promoted, it still shows the badge animation, the
                // tag and the radio icon.
                skuDetails.firstOrNull {
                    it.displayName.lowercase(Locale.ROOT).contains("monthly") && it.isPromoted
                }?.let { monthlySku ->
                    skuOption(
                        skuInfo = monthlySku,
                        selected = selectedSku == monthlySku,
                        itemSelected = {
                            selectedSku = monthlySku
                        }
                    )
                }

                // The label follows the selected plan's isTrial, not the switch. A null selection
                // shows subscribe_now, and the tap then does nothing.
                subscribeButton(isTrial = selectedSku?.isTrial == true) { selectedSku?.let { onDsItemClick(it) } }

                SkuDetailsContent(skuDetails) {
                    // Privacy and terms open the address held in the policy and term string
                    // resources. The third link opens the store's subscription settings.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        Text(
                            text = stringResource(R.string.privacy),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.policy), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().bodyMedium
                        )
                        Text(
                            text = stringResource(R.string.term_of_use),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.term), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().bodyMedium
                        )
                        Text(
                            text = stringResource(R.string.cancel_anytime),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openSubscriptionSettings(context) }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().bodyMedium
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun titleSection() {
    // One white-to-pink gradient serves both title lines. A span brush paints the glyphs and takes
    // precedence over the plain Color.White given to Text.
    val titleBrush = Brush.horizontalGradient(listOf(Color.White, colorResource(R.color.color_pink)))
    // FontWeight(900) is the same weight as FontWeight.Black, which matches the single face
    // declared in the font family.
    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(brush = titleBrush)) {
                append(stringResource(R.string.title_ds_ob_v1))
            }
        },
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight(900),
            fontFamily = FontFamily(Font(R.font.fontspring_demo_cerapro_black, FontWeight.Black)),
            lineHeight = 34.sp
        )
    )
    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(brush = titleBrush)) {
                append(stringResource(R.string.title_2_ds_ob_v1))
            }
        },
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight(900),
            fontFamily = FontFamily(Font(R.font.fontspring_demo_cerapro_black, FontWeight.Black)),
            lineHeight = 34.sp
        )
    )
    // These spacers give uneven gaps (6, 8, 3 dp) between the title and the three feature lines.
    Spacer(modifier = Modifier.height(6.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painterResource(R.drawable.ic_fire),
            null,
            modifier = Modifier.padding(end = 6.dp)
        )
        Text(
            text = stringResource(R.string.description_ds_ob_v1),
            color = Color.White,
            style = appTypography().bodyMedium
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painterResource(R.drawable.ic_peach),
            null,
            modifier = Modifier.padding(end = 6.dp)
        )
        Text(
            text = stringResource(R.string.description_2_ds_ob_v1),
            color = Color.White,
            style = appTypography().bodyMedium
        )
    }
    Spacer(modifier = Modifier.height(3.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Unlike the two icons above, this one has no end padding, so the text starts right
        // against it.
        Image(
            painterResource(R.drawable.ic_bot),
            null
        )
        Text(
            text = stringResource(R.string.description_3_ds_ob_v1) + "        ",
            color = Color.White,
            style = appTypography().bodyMedium
        )
    }
}

/**
 * Draws one selectable plan card. The caller owns selection and passes selected and itemSelected.
 * The strings default to empty, so omitted ones draw as blank text.
 */
@Composable
fun skuOption(
    skuInfo: SkuInfo,
    title: String = "",
    subtitle: String = "",
    price: String = "",
    selected: Boolean,
    itemSelected: () -> Unit
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        // Modifier order matters here. The 10 dp top padding comes before the background and
        // border, so the card starts 10 dp below the Box top, and the best-offer tag drawn at
        // TopEnd straddles its edge. The clickable comes after the inner padding, so only the area
        // inside that padding responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .padding(top = 10.dp)
                .then(
                    if (selected) {
                        // A selected card gets a darker fill and a 1 dp primary-color border. An
                        // unselected card gets only a fill.
                        Modifier
                            .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
                            .border(1.dp, colorResource(R.color.color_primary), RoundedCornerShape(12.dp))
                    } else {
                        Modifier.background(colorResource(R.color.color_black_80), RoundedCornerShape(12.dp))
                    }
                )
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .noRippleClickable(onClick = itemSelected),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all spare width, keeping the price and radio icon at
            // the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row {
                    Text(text = title, color = Color.White, style = appTypography().titleMedium)
                    if (skuInfo.isPromoted) {
                        // The composition is loaded from a raw resource and is null until it
                        // loads. The animation then loops forever next to the title.
                        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.save_50))
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier.padding(start = 8.dp),
                            iterations = LottieConstants.IterateForever,
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                Text(
                    text = subtitle,
                    color = colorResource(R.color.color_black_50),
                    style = appTypography().bodyMedium
                )
            }

            Text(
                text = price,
                color = Color.White,
                textAlign = TextAlign.End,
                style = appTypography().bodySmall
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The radio icon only mirrors selected. The tap handler sits on the card, not on this
            // image.
            Image(
                painterResource(if (selected) R.drawable.radio_button_checked else R.drawable.radio_button_unchecked),
                null
            )
        }

        // Drawn after the Row so it paints on top, aligned to the outer Box rather than to the
        // card.
        if (skuInfo.isPromoted) {
            Image(
                painterResource(R.drawable.vector_tag_best_offer),
                null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 12.dp)
            )
        }
    }

    // The spacer follows the Box, so consecutive plan cards are separated by 5 dp.
    Spacer(modifier = Modifier.height(5.dp))
}

@Composable
fun trialToggle(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Only the switch image reacts to taps. The row itself is not clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 15.dp, bottom = 10.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.color_black_80))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The explicit fontFamily overrides the one carried by the titleMedium style.
        Text(
            text = stringResource(R.string.enable_free_trial),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontFamily = FontFamily(Font(R.font.roboto_bold, FontWeight.Bold)),
            style = appTypography().titleMedium
        )
        // A tap reports the inverse of checked. The caller must store it and pass it back, or the
        // image never changes.
        Image(
            painterResource(if (checked) R.drawable.ic_switch_on_ds_ob_v1 else R.drawable.ic_switch_ds_ob_v1),
            null,
            modifier = Modifier.noRippleClickable(onClick = { onCheckedChange(!checked) })
        )
    }
}


@Composable
fun subscribeButton(isTrial: Boolean, onClick: () -> Unit) {
    // The top padding is applied before the background, so it spaces the pill from the plans above
    // instead of enlarging it. A 100 dp corner radius exceeds half the button height, giving fully
    // round ends.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 13.dp)
            .background(gradientBrush(), RoundedCornerShape(100.dp))
            .noRippleClickable(onClick = onClick)
    ) {
        Text(
            text = stringResource(if (isTrial) R.string.try_for_free else R.string.subscribe_now),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(vertical = 14.dp),
            color = Color.White,
            style = appTypography().titleMedium
        )
    }
    // The icon and the reassurance line follow the same isTrial flag as the label: a guard with
    // no_payment_now for trial plans, otherwise a clock with cancel_anytime.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 22.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painterResource(if (isTrial) R.drawable.ic_guard else R.drawable.vector_clock),
            null
        )
        Text(
            text = stringResource(if (isTrial) R.string.no_payment_now else R.string.cancel_anytime),
            color = colorResource(R.color.color_black_60),
            style = appTypography().bodySmall
        )
    }
}
