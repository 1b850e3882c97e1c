/*
 * Renders a subscription store screen in Jetpack Compose. StoreView reads a remote-config user
 * segment and picks one of two layouts: StoreViewV0, with fixed plan slots matched by name, or
 * StoreViewV1, which lists every SKU. Both layouts load SKUs through rememberPurchaseState and
 * keep one integer state, selectedIndex, for the chosen plan; a LaunchedEffect resets it to the
 * promoted plan's position whenever the list size changes. Each PlanCard gets a purchased flag
 * (its `selected` parameter) and a highlighted flag; tapping a card writes its list index into
 * selectedIndex and passes the SkuInfo to onDsItemClick. OnboardingContent and a row of legal
 * links frame the cards.
 */
package app.store

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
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
import app.ads.BillingManager
import app.ads.RemoteConfigDefaults
import co.solvaza.library.objects.SkuInfo
import co.solvaza.library.objects.StoreConfigItem
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dalriria.rizzai.R
import ads.banner.IconButton
import app.billing.ui.StoreUtils
import app.ui.modifier.noRippleClickable
import app.billing.ui.SkuDetailsContent
import app.billing.ui.rememberPurchaseState
import app.theme.appTypography

/**
 * Draws one plan row with three looks, checked in order: `selected` gives a light red fill,
 * otherwise `highlighted` gives a dark fill with a primary-colour border, otherwise a plain dark
 * fill. A card that is both selected and highlighted gets the red fill and no border. Callers pass
 * purchase status as `selected` and the current choice as `highlighted`, so a purchased plan shows
 * a check and the purchased label instead of its price.
 */
@Composable
fun PlanCard(
    skuInfo: SkuInfo,
    title: String = "",
    subtitle: String = "",
    price: String = "",
    selected: Boolean,
    highlighted: Boolean,
    itemSelected: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The three branches are exclusive, so `selected` always wins over `highlighted`; the
        // shape is repeated in each branch because background and border each take their own
        // shape.
        val backgroundModifier = if (selected) {
            Modifier.background(colorResource(R.color.red_light), RoundedCornerShape(12.dp))
        } else if (highlighted) {
            Modifier
                .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
                .border(1.dp, colorResource(R.color.color_primary), RoundedCornerShape(12.dp))
        } else {
            Modifier.background(colorResource(R.color.color_black_80), RoundedCornerShape(12.dp))
        }

        // Modifier order matters here. The 10dp top padding comes before the background, so the
        // painted card starts 10dp below the Box top and the best-offer tag at TopEnd can rise
        // above the card's edge. The click handler comes after the inner padding, so only the area
        // inside that padding responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .padding(top = 10.dp)
                .then(backgroundModifier)
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .noRippleClickable(onClick = itemSelected),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the title column all width left over after the trailing price or
            // purchased label, which pushes that label to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row {
                    Text(
                        text = title,
                        color = if (selected) Color.Black else Color.White,
                        style = appTypography().heading,
                    )

                    // The same isPromoted flag also adds the best-offer tag further down, so a
                    // promoted plan always shows both the looping animation and the tag.
                    if (skuInfo.isPromoted) {
                        LottieAnimation(
                            rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.save_50)).value,
                            modifier = Modifier.padding(start = 5.dp),
                            iterations = LottieConstants.IterateForever,
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Crop,
                        )
                    }
                }

                // The subtitle colour is switched together with the light red fill so the text
                // stays readable on either background.
                Text(
                    subtitle,
                    color = colorResource(if (selected) R.color.color_black_60 else R.color.color_black_50),
                    style = appTypography().body,
                )
            }

            // For a purchased plan the price is replaced, not hidden: the check icon and the
            // purchased label take its place, so the price is not shown at all.
            if (selected) {
                Image(
                    painter = painterResource(R.drawable.vector_checked),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 6.dp),
                )
                Text(
                    text = stringResource(R.string.purchased),
                    color = colorResource(R.color.color_primary),
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.End,
                    style = appTypography().label,
                )
            } else {
                Text(
                    price,
                    color = Color.White,
                    textAlign = TextAlign.End,
                    style = appTypography().label,
                )
            }
        }

        // This is declared after the Row inside the Box, so it is drawn on top of the card and
        // overlaps its top-right corner.
        if (skuInfo.isPromoted) {
            Image(
                painter = painterResource(R.drawable.vector_tag_best_offer),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 12.dp),
            )
        }
    }

    // The Spacer is emitted outside the Box, into whatever layout the caller uses. In the Columns
    // below this adds a 5dp gap after each card.
    Spacer(modifier = Modifier.height(5.dp))
}

/**
 * Emits its texts, rows and spacers with no container of its own, so they land directly in the
 * caller's Column and take on its centring and padding.
 */
@Composable
fun OnboardingContent() {
    // A single brush is shared by both title texts; as a span brush it paints the appended
    // characters with a white-to-pink gradient.
    val gradient = Brush.linearGradient(listOf(Color.White, colorResource(R.color.color_pink)))

    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(brush = gradient)) {
                append(stringResource(R.string.title_ds_ob_v1))
            }
        },
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight(900),
            fontFamily = FontFamily(Font(R.font.fontspring_demo_cerapro_black, FontWeight.Black)),
            lineHeight = 34.sp,
        ),
    )

    // The second title is a separate Text with the same style, so each string wraps and centres on
    // its own.
    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(brush = gradient)) {
                append(stringResource(R.string.title_2_ds_ob_v1))
            }
        },
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight(900),
            fontFamily = FontFamily(Font(R.font.fontspring_demo_cerapro_black, FontWeight.Black)),
            lineHeight = 34.sp,
        ),
    )

    Spacer(modifier = Modifier.height(6.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_fire),
            contentDescription = null,
            modifier = Modifier.padding(end = 6.dp),
        )
        Text(
            text = stringResource(R.string.description_ds_ob_v1),
            color = Color.White,
            style = appTypography().body,
        )
    }

    Spacer(modifier = Modifier.height(8.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_peach),
            contentDescription = null,
            modifier = Modifier.padding(end = 6.dp),
        )
        Text(
            text = stringResource(R.string.description_2_ds_ob_v1),
            color = Color.White,
            style = appTypography().body,
        )
    }

    Spacer(modifier = Modifier.height(3.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_bot),
            contentDescription = null,
        )
        Text(
            text = stringResource(R.string.description_3_ds_ob_v1) + "        ",
            color = Color.White,
            style = appTypography().body,
        )
    }

    // This 24dp gap separates the header from the first plan card that callers place after it.
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * Chooses the layout by a substring test on the segment value. A value such as "segment_dsob_test"
 * or any longer string containing it selects StoreViewV1; every other value selects StoreViewV0.
 * Both receive the same three arguments unchanged.
 */
@Composable
fun StoreView(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    // toString() turns the pair's second value into text before the substring check.
    val ds = RemoteConfigDefaults.userSegment.second.toString()
    return if (!ds.contains("segment_dsob_test")) {
        StoreViewV0(
            billingClientManager,
            onDsItemClick,
            onDsClose
        )
    } else {
        StoreViewV1(
            billingClientManager,
            onDsItemClick,
            onDsClose
        )
    }
}

/**
 * Shows up to five cards in a fixed order: weekly trial, weekly, monthly, promoted yearly, plain
 * yearly. Each slot takes the first SKU that matches its name test, so SKUs matching no slot are
 * not shown and each slot shows at most one card. Titles, subtitles and prices come from string
 * resources or fixed text for some slots and from the SKU itself for others.
 */
@Composable
fun StoreViewV0(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    // The returned state's value is the current SKU list; reading `.value` below makes this layout
    // recompose when the list changes.
    val skuList = rememberPurchaseState(billingClientManager, StoreConfigItem.TYPE_STORE)
    // The starting value 2 only matters until the LaunchedEffect below first runs and overwrites
    // it.
    val selectedIndex = remember { mutableIntStateOf(2) }

    // Keyed on list size, so the effect runs on first composition and again only when the number
    // of SKUs changes. A user's tap survives list updates that keep the same size, but a change in
    // size moves the highlight back to the promoted plan.
    LaunchedEffect(skuList.value.size) {
        // Preselect the promoted plan; -1 when none is promoted
        selectedIndex.intValue = skuList.value.indexOf(skuList.value.firstOrNull { it.isPromoted })
    }

    // Captured once here so the link click handlers below can open URLs and settings.
    val context = LocalContext.current

    // The background is applied after verticalScroll, so it covers the full scrolled content
    // rather than only the visible area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.bg_solid)),
    ) {
        // The Box stacks the background image, the back button and the content column in the same
        // space.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(R.drawable.img_bg_store),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillHeight,
            )

            // Only the start icon and its click are used; the trailing content lambda is empty.
            IconButton(
                startIconRes = R.drawable.ic_back_arr_white,
                onStartIconClick = onDsClose,
                modifier = Modifier.padding(start = 20.dp, top = 40.dp, end = 20.dp),
            ) {}

            // The 340dp top padding pushes the header and cards down so they start over the lower
            // part of the background image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 340.dp, end = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                OnboardingContent()

                // The match is on the IAP item id and is case-sensitive; a SKU with no iapItem or
                // item gives null, which `== true` treats as no match.
                val weeklyTrial = skuList.value.firstOrNull { it.iapItem?.item?.contains("weeklytrial") == true }
                if (weeklyTrial != null) {
                    // The title and subtitle switch on isTrial, so the same slot reads as a free
                    // trial or as an already-used trial.
                    PlanCard(
                        skuInfo = weeklyTrial,
                        title = stringResource(
                            if (weeklyTrial.isTrial) R.string.days_free_trial else R.string.already_trial
                        ),
                        subtitle = stringResource(
                            if (weeklyTrial.isTrial) R.string.cancel_anytime_2 else R.string.cancel_anytime_3
                        ),
                        price = "then ${weeklyTrial.formattedPrice}\nper week",
                        selected = !weeklyTrial.sku.purchases.isNullOrEmpty() || weeklyTrial.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(weeklyTrial),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(weeklyTrial)
                            onDsItemClick(weeklyTrial)
                        },
                    )
                }

                // Weekly plan without a trial
                val weekly = skuList.value.firstOrNull {
                    // A null iapItem fails this first check, so it never reaches the exclusion
                    // test. A SKU passes when its lowercased item id contains "weekly" and its raw
                    // id does not contain "weeklytrial".
                    it.iapItem?.item?.lowercase()?.contains("weekly") == true &&
                        it.iapItem?.item?.contains("weeklytrial") == false
                }
                if (weekly != null) {
                    PlanCard(
                        skuInfo = weekly,
                        title = stringResource(R.string.weekly_access),
                        subtitle = stringResource(R.string.star_rizzing_now),
                        price = weekly.formattedPrice + "\nper week",
                        selected = !weekly.sku.purchases.isNullOrEmpty() || weekly.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(weekly),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(weekly)
                            onDsItemClick(weekly)
                        },
                    )
                }

                // Unlike the weekly slots, this one matches on displayName, lowercased, and shows
                // the SKU's own name and description.
                val monthly = skuList.value.firstOrNull { it.displayName.lowercase().contains("monthly") }
                if (monthly != null) {
                    PlanCard(
                        skuInfo = monthly,
                        title = monthly.displayName,
                        subtitle = monthly.moreDescription ?: "",
                        price = monthly.formattedPrice,
                        selected = !monthly.sku.purchases.isNullOrEmpty() || monthly.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(monthly),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(monthly)
                            onDsItemClick(monthly)
                        },
                    )
                }

                // Yearly SKUs are split by isPromoted into two slots, so up to one promoted and
                // one non-promoted yearly card can appear, each with its own wording.
                val yearlyPromoted = skuList.value.firstOrNull {
                    it.displayName.lowercase().contains("yearly") && it.isPromoted
                }
                if (yearlyPromoted != null) {
                    // The yearly_description resource is formatted with the plan price as its
                    // argument.
                    PlanCard(
                        skuInfo = yearlyPromoted,
                        title = stringResource(R.string.yearly_access),
                        subtitle = stringResource(R.string.yearly_description, yearlyPromoted.formattedPrice),
                        price = yearlyPromoted.formattedPrice + " \nper year",
                        selected = !yearlyPromoted.sku.purchases.isNullOrEmpty() || yearlyPromoted.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(yearlyPromoted),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(yearlyPromoted)
                            onDsItemClick(yearlyPromoted)
                        },
                    )
                }

                val yearly = skuList.value.firstOrNull {
                    it.displayName.lowercase().contains("yearly") && !it.isPromoted
                }
                if (yearly != null) {
                    PlanCard(
                        skuInfo = yearly,
                        title = yearly.displayName,
                        subtitle = yearly.moreDescription ?: "",
                        price = yearly.formattedPrice,
                        selected = !yearly.sku.purchases.isNullOrEmpty() || yearly.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(yearly),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(yearly)
                            onDsItemClick(yearly)
                        },
                    )
                }

                // This 32dp gap separates the last plan card from the details section.
                Spacer(modifier = Modifier.height(32.dp))

                // The current SKU list is passed in, and the legal-links row is supplied as its
                // trailing content.
                SkuDetailsContent(skuList.value) {
                    // The privacy-policy text has weight 1f, which pushes the cancel link to the
                    // right edge of the row.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // The terms URL is read from a string resource each time the text is
                        // tapped.
                        Text(
                            text = stringResource(R.string.term_and_conditions),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.term), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        Text(
                            text = " | ",
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        Text(
                            text = stringResource(R.string.privacy_policy),
                            modifier = Modifier
                                .weight(1f)
                                .noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.policy), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        // Opens the platform's subscription settings rather than a URL.
                        Text(
                            text = stringResource(R.string.cancel_anytime),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openSubscriptionSettings(context) }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Uses the same SKU state, preselect effect, background, back button and footer as StoreViewV0,
 * but draws one card per SKU in list order. Each card uses the SKU's own displayName,
 * moreDescription and formattedPrice, with no name matching and no fixed wording.
 */
@Composable
fun StoreViewV1(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    val skuList = rememberPurchaseState(billingClientManager, StoreConfigItem.TYPE_STORE)
    // As in StoreViewV0, this starting value is replaced once the effect below runs.
    val selectedIndex = remember { mutableIntStateOf(2) }

    // The effect reruns only when the list size changes, so selecting a card is kept across
    // same-size updates.
    LaunchedEffect(skuList.value.size) {
        // Preselect the promoted plan; -1 when none is promoted
        selectedIndex.intValue = skuList.value.indexOf(skuList.value.firstOrNull { it.isPromoted })
    }

    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.bg_solid)),
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(R.drawable.img_bg_store),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillHeight,
            )

            IconButton(
                startIconRes = R.drawable.ic_back_arr_white,
                onStartIconClick = onDsClose,
                modifier = Modifier.padding(start = 20.dp, top = 40.dp, end = 20.dp),
            ) {}

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 340.dp, end = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                OnboardingContent()

                // For a list of three SKUs with the promoted one second, the effect sets
                // selectedIndex to 1, so the second card is drawn highlighted.
                for (skuInfo in skuList.value) {
                    // indexOf searches the list each time, so two equal SKUs would share the first
                    // one's index and both be highlighted together.
                    PlanCard(
                        skuInfo = skuInfo,
                        title = skuInfo.displayName,
                        subtitle = skuInfo.moreDescription ?: "",
                        price = skuInfo.formattedPrice,
                        selected = !skuInfo.sku.purchases.isNullOrEmpty() || skuInfo.sku.isPurchased,
                        highlighted = selectedIndex.intValue == skuList.value.indexOf(skuInfo),
                        itemSelected = {
                            selectedIndex.intValue = skuList.value.indexOf(skuInfo)
                            onDsItemClick(skuInfo)
                        },
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // The footer row below is the same as in StoreViewV0: terms, separator, privacy
                // policy taking the remaining width, then the cancel link.
                SkuDetailsContent(skuList.value) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = stringResource(R.string.term_and_conditions),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.term), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        Text(
                            text = " | ",
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        Text(
                            text = stringResource(R.string.privacy_policy),
                            modifier = Modifier
                                .weight(1f)
                                .noRippleClickable(onClick = { StoreUtils.openUrlChooser(context, context.getString(R.string.policy), "") }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                        Text(
                            text = stringResource(R.string.cancel_anytime),
                            modifier = Modifier.noRippleClickable(onClick = { StoreUtils.openSubscriptionSettings(context) }),
                            color = colorResource(R.color.color_black_40),
                            style = appTypography().body,
                        )
                    }
                }
            }
        }
    }
}
