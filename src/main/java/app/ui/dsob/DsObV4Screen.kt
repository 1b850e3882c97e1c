/*
 * Renders a scrolling subscription screen: a background image, a close icon that appears after
 * three seconds, a title, one option per SKU from rememberPurchaseState, terms text, and a row of
 * legal and subscription-settings links. The screen keeps two pieces of remembered state,
 * showClose and selectedSku, and holds no purchase logic. A trial or promoted SKU is picked as the
 * default once the list arrives, and a tap replaces it. Taps are only forwarded to onDsItemClick
 * and onDsClose, so the caller decides what buying or closing means.
 */
package app.ui.dsob

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ads.BillingManager
import app.billing.ui.SkuDetailsContent
import app.billing.ui.StoreUtils
import app.billing.ui.rememberPurchaseState
import app.ui.modifier.noRippleClickable
import paywall.titleSection
import co.solvaza.library.objects.SkuInfo
import com.dalriria.rizzai.R
import kotlinx.coroutines.delay
import paywall.skuOption

@Composable
fun DsObV4View(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    // The context is captured during composition because the click lambdas below run outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current
    var showClose by remember {
        mutableStateOf(false)
    }

    // The constant key runs this once per entry into composition. If the view leaves composition
    // within 3000 ms, the coroutine is cancelled, and coming back restarts the full wait.
    LaunchedEffect(key1 = true) {
        delay(3000)
        showClose = true
    }

    // The value is read through a State delegate, so each new list recomposes this view and
    // re-keys the effect below.
    val skuList by rememberPurchaseState(billingClientManager)
    // Null means nothing is highlighted yet.
    var selectedSku : SkuInfo? by remember {
        mutableStateOf(null)
    }

    // This re-runs on every new list but only fills an empty selection, so a user's tap survives
    // later list updates. For [monthly, yearly(trial)] it picks yearly. If no SKU is a trial or
    // promoted, it stays null until a later list has one. This default never calls onDsItemClick.
    LaunchedEffect(key1 = skuList) {
        if (selectedSku == null) {
            selectedSku = skuList.firstOrNull {
                it.isTrial || it.isPromoted
            }
        }
    }

    // The background sits after verticalScroll, so it belongs to the scrolled content rather than
    // the fixed viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(
                colorResource(
                    id = R.color.bg_solid
                )
            ),
    ) {
        // Later children draw on top, so the close icon and the option column overlay the image.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Crop with fillMaxWidth scales the image to the full width and cuts off any overflow.
            Image(
                painter = painterResource(id = R.drawable.img_bg_ds_ob_v3),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Padding comes before noRippleClickable, so the 20 dp and 40 dp margins are not part
            // of the tap area. While hidden, the content is not composed, so nothing is tappable
            // during the first three seconds.
            androidx.compose.animation.AnimatedVisibility(
                visible = showClose,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 20.dp, top = 40.dp)
                    .noRippleClickable(onClick = onDsClose),
                content = CloseButtonHolder.closeIconLambda
            )

            // The fixed 270 dp top padding makes the column overlap the image at that depth,
            // whatever height the image is drawn at.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 270.dp,
                    start = 16.dp,
                    end = 16.dp
                ),
                horizontalAlignment = Alignment.CenterHorizontally) {
                titleSection()
                Spacer(Modifier.height(24.dp))

                // Options appear in list order, each followed by a 12 dp gap. An empty list shows
                // no options.
                skuList.forEach { item ->
                    val label = item.displayName
                    // A missing moreDescription becomes an empty subtitle. Highlighting uses ==
                    // against selectedSku. Every tap, even on the already selected item, sets the
                    // selection first and then reports to onDsItemClick.
                    skuOption(item,
                        title = label,
                        subtitle = item.moreDescription ?: "",
                        price = item.formattedPrice,
                        selected = selectedSku == item,
                        itemSelected = {
                            selectedSku = item

                            onDsItemClick(item)
                        }
                    )

                    Spacer(Modifier.height(12.dp))
                }

                Text(
                    text = stringResource(id = R.string.subscription_terms),
                    style = TextStyle(
                        color = colorResource(id = R.color.color_B1B5C3),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(
                            Font(R.font.poppins_medium,  weight = FontWeight.Medium)
                        ),
                        lineHeight = 18.sp,
                    ),
                )

                // The whole list and a trailing lambda holding the link row are handed to
                // SkuDetailsContent, which decides where that row is placed.
                SkuDetailsContent(
                    skuList,
                    modifier = Modifier.padding(horizontal = 21.dp),
                    colorId = R.color.color_787E97,
                ) {
                    Spacer(Modifier.height(8.dp))
                    // SpaceBetween spreads the three links and two separators across the padded
                    // width.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 22.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The color argument takes precedence over the color in style.
                        Text(
                            text = stringResource(id = R.string.term_conditions),
                            color = colorResource(id = R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(
                                    Font(R.font.poppins_semibold,  weight = FontWeight.Medium)
                                ),
                                lineHeight = 16.sp,
                            ),
                            modifier = Modifier.noRippleClickable {
                                // context.getString is used instead of stringResource because this
                                // handler is not a composable.
                                StoreUtils.openUrlChooser(
                                    context,
                                    context.getString(R.string.term),
                                    context.getString(R.string.term)
                                )
                            },
                        )
                        // The separator color is a literal, not a resource like the link colors.
                        Text(text = "|", color = Color(0xFF424242))
                        Text(
                            text = stringResource(id = R.string.privacy_policies),
                            color = colorResource(id = R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(
                                    Font(R.font.poppins_semibold,  weight = FontWeight.Medium)
                                ),
                                lineHeight = 16.sp,
                            ),
                            modifier = Modifier.noRippleClickable {
                                StoreUtils.openUrlChooser(
                                    context,
                                    context.getString(R.string.policy),
                                    context.getString(R.string.policy)
                                )
                            },
                        )
                        Text(text = "|", color = Color(0xFF424242))
                        // Here color_black_40 from the color argument overrides the color_B1B5C3
                        // in style.
                        Text(
                            text = stringResource(id = R.string.cancel_anytime),
                            color = colorResource(id = R.color.color_black_40),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(
                                    Font(R.font.poppins_semibold,  weight = FontWeight.Medium)
                                ),
                                lineHeight = 16.sp,
                            ),
                            modifier = Modifier.noRippleClickable {
                                // This link opens subscription settings instead of a URL chooser.
                                StoreUtils.openSubscriptionSettings(context)
                            },
                        )
                    }

                    // Adds 8 dp below the link row, mirroring the spacer above it.
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}
