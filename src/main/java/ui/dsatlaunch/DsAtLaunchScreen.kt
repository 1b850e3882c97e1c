/*
 * Shows a full-screen, scrollable purchase screen for the products that a BillingManager supplies.
 * It pre-selects the first promoted product and reports each tap to the caller through
 * onDsItemClick. State lives in three places: a flag that reveals the close button after a fixed
 * delay, the item list from rememberPurchaseState, and the current selection. Both the tap handler
 * and an effect keyed on the list write to that selection. A header image sits behind an
 * overlapping column that holds a title, one option row per product, terms text, SKU details and
 * footer links to policy pages or subscription settings.
 */
package ui.dsatlaunch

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.billing.ui.SkuDetailsContent
import app.billing.ui.StoreUtils
import app.billing.ui.rememberPurchaseState
import app.ads.BillingManager
import co.solvaza.library.objects.SkuInfo
import com.dalriria.rizzai.R
import kotlinx.coroutines.delay
import app.ui.modifier.noRippleClickable
import paywall.skuOption
import paywall.titleSection

/**
 * No purchase is made here: onDsItemClick only hands the tapped SkuInfo to the caller, and
 * onDsClose runs when the close icon is tapped.
 */
@Composable
fun DsAtLaunchV12View(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    // Starts false, so the close icon is hidden when the screen first appears.
    val showClose = remember { mutableStateOf(false) }
    // Delegated with by, so each new list from the purchase state recomposes the screen and
    // restarts the effect keyed on items.
    val items by rememberPurchaseState(billingClientManager)
    // Null means no row is highlighted, and it stays null while the list has no promoted item and
    // the user has not tapped a row.
    val selectedItem = remember { mutableStateOf<SkuInfo?>(null) }

    // The constant key makes this run once while the screen stays in composition, so the close
    // icon appears 3000 ms after the screen opens and later recompositions do not reset the delay.
    LaunchedEffect(true) {
        delay(3000)
        showClose.value = true
    }

    // Runs again each time the list changes, but only fills the selection while it is still null,
    // so a user's choice survives a list refresh. For example, if the first list has no promoted
    // item and a later list has one, that promoted item becomes selected when the later list
    // arrives.
    LaunchedEffect(items) {
        if (selectedItem.value == null) {
            selectedItem.value = items.firstOrNull { it.isPromoted }
        }
    }

    // Read here during composition because the click lambdas below run later, outside composition,
    // where LocalContext cannot be read.
    val context = androidx.compose.ui.platform.LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(color = colorResource(id = R.color.bg_solid))
    ) {
        // Children of this Box are stacked, so the background image, the close icon and the
        // content column draw over one another.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(id = R.drawable.img_bg_ds_at_launch_v1),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Aligned to the top end over the image, and the click handler sits on the
            // AnimatedVisibility modifier, so the whole animated area closes the screen.
            androidx.compose.animation.AnimatedVisibility(
                visible = showClose.value,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp, end = 20.dp)
                    .noRippleClickable(onClick = onDsClose)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close_ds_v2),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.Crop
                )
            }

            // The 270 dp top padding starts the content partway down, over the background image
            // rather than below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 270.dp, start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                titleSection()
                Spacer(Modifier.height(24.dp))

                // One option per product in list order, each followed by 12 dp of space; an empty
                // list shows no options.
                items.forEach { sku ->
                    val displayName = sku.displayName
                    val moreDescription = sku.moreDescription.orEmpty()
                    // Compared with equals, so the highlight goes to whichever row matches the
                    // stored SkuInfo.
                    val isSelected = selectedItem.value == sku

                    // A tap records the row as selected and forwards it to the caller in the same
                    // handler, so the highlight and the callback happen together.
                    skuOption(
                        skuInfo = sku,
                        title = displayName,
                        subtitle = moreDescription,
                        price = sku.formattedPrice,
                        selected = isSelected,
                        itemSelected = {
                            selectedItem.value = sku
                            onDsItemClick(sku)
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
                        fontFamily = FontFamily(Font(R.font.poppins_medium, FontWeight.Medium)),
                        lineHeight = 18.sp
                    )
                )

                // Receives the whole list, not only the selected item; the trailing block is the
                // content it shows, which holds the footer links.
                SkuDetailsContent(
                    showingSkuDetail = items,
                    modifier = Modifier.padding(horizontal = 21.dp),
                    colorId = R.color.color_787E97
                ) {
                    Spacer(Modifier.height(8.dp))
                    // SpaceBetween spreads the three links and two separators evenly across the
                    // full width.
                    Row(
                        modifier = Modifier.padding(horizontal = 22.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = stringResource(R.string.privacy),
                            modifier = Modifier.noRippleClickable {
                                // The privacy and terms links both open through the same chooser
                                // helper, each with its own string resource.
                                StoreUtils.openUrlChooser(
                                    context,
                                    context.getString(R.string.policy),
                                    context.getString(R.string.policy)
                                )
                            },
                            color = colorResource(id = R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                                lineHeight = 16.sp
                            )
                        )
                        // A plain separator with no click handler.
                        Text(text = "|", color = Color(0xFF424242))
                        Text(
                            text = stringResource(R.string.term_of_use),
                            modifier = Modifier.noRippleClickable {
                                StoreUtils.openUrlChooser(
                                    context,
                                    context.getString(R.string.term),
                                    context.getString(R.string.term)
                                )
                            },
                            color = colorResource(id = R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                                lineHeight = 16.sp
                            )
                        )
                        Text(text = "|", color = Color(0xFF424242))
                        Text(
                            text = stringResource(R.string.cancel_anytime),
                            modifier = Modifier.noRippleClickable {
                                // Opens subscription settings through StoreUtils instead of a URL
                                // chooser.
                                StoreUtils.openSubscriptionSettings(context)
                            },
                            color = colorResource(id = R.color.color_black_40),
                            style = TextStyle(
                                color = colorResource(id = R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                                lineHeight = 16.sp
                            )
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}
