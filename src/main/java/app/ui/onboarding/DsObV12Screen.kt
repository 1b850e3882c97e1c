/*
 * Renders a scrollable onboarding paywall: a header image, a close button that appears after three
 * seconds, one selectable option per SKU from the billing manager, and terms and legal links. The
 * SKU list comes from rememberPurchaseState, and reading its value here makes the screen recompose
 * when the list changes. A keyed effect preselects the first promoted SKU whenever the list
 * changes, unless something is already selected. Tapping an option first records it as the local
 * selection and then forwards it to onDsItemClick, while the close button calls onDsClose. The
 * footer links delegate to OpenPolicyAction, OpenTermsAction and ContactSupportAction, each built
 * with the current Context.
 */
package app.ui.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.solvaza.library.objects.SkuInfo
import com.dalriria.rizzai.R
import app.ads.BillingManager
import app.billing.ui.SkuDetailsContent
import app.billing.ui.rememberPurchaseState
import paywall.skuOption
import paywall.titleSection
import kotlinx.coroutines.delay

@Composable
fun DsObV12View(
    billingClientManager: BillingManager,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit
) {
    // Starts false so the close button is hidden on first display; only the delayed effect below
    // turns it on.
    var isVisible: MutableState<Boolean> = remember { mutableStateOf(false) }
    val skuDetailsState = rememberPurchaseState(billingClientManager)
    val skus = skuDetailsState.value
    // Null until either the promoted-SKU effect or a tap sets it, so no option is highlighted
    // before then.
    val selectedSku: MutableState<SkuInfo?> = remember { mutableStateOf(null) }
    val context = LocalContext.current

    // The constant key runs this once per entry into composition; if the screen leaves before 3000
    // ms the coroutine is cancelled and the button never shows.
    LaunchedEffect(true) {
        delay(3000L)
        isVisible.value = true
    }

    // Re-runs on every new SKU list but only fills an empty selection, so a user's choice is never
    // overwritten; for [A, B(promoted), C(promoted)] it picks B, and with no promoted SKU it stays
    // null until a later list has one.
    LaunchedEffect(skus) {
        if (selectedSku.value == null) {
            selectedSku.value = skuDetailsState.value.firstOrNull { it.isPromoted }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.bg_solid))
    ) {
        // Box stacks the background image, the close button and the foreground column on top of
        // each other.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Image(
                painter = painterResource(R.drawable.img_bg_ds_ob_v1),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillHeight,
            )
            // Qualifying with this@Column picks the ColumnScope overload, whose default enter and
            // exit animations fade and expand or shrink vertically; align still comes from the Box
            // scope. The clickable sits on the animated wrapper, so there is nothing to tap while
            // the button is fully hidden.
            this@Column.AnimatedVisibility(
                visible = isVisible.value,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp, end = 20.dp)
                    .clickable(onClick = onDsClose),
            ) {
                Image(
                    painterResource(id = R.drawable.ic_close_button),
                    contentDescription = null,
                )
            }
            // Use a Column to hold all the foreground components
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 270.dp, start = 16.dp, end = 16.dp),
                // Align the content at the top of the screen
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                titleSection()
                Spacer(modifier = Modifier.height(24.dp))
                // Each option is highlighted by comparing it to the selection with ==, so SkuInfo
                // equality decides which one looks selected.
                skus.forEach { sku ->
                    val displayName = sku.displayName
                    // A missing description is shown as an empty subtitle rather than skipped.
                    val moreDescription = sku.moreDescription ?: ""
                    val selected = selectedSku.value == sku

                    skuOption(
                        sku,
                        title = displayName,
                        subtitle = moreDescription,
                        price = sku.formattedPrice,
                        selected = selected,
                        itemSelected = {
                            selectedSku.value = sku
                            onDsItemClick(sku)
                        },
                    )
                    // Added after every option, including the last, which sits 12 dp above the
                    // terms text.
                    Spacer(modifier = Modifier.height(12.dp))
                }

                Text(
                    stringResource(id = R.string.subscription_terms),
                    style = TextStyle(
                        color = colorResource(R.color.color_B1B5C3),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(Font(R.font.poppins_medium, FontWeight.Medium)),
                    )
                )
                // The trailing lambda supplies the links row and its spacing as content for
                // SkuDetailsContent, which also receives the same SKU list.
                SkuDetailsContent(skus, modifier = Modifier.padding(horizontal = 21.dp), colorId = R.color.color_787E97) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // SpaceBetween spreads the three links and two separators across the row,
                    // which is inset 22 dp on each side.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 22.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // A new OpenPolicyAction is created on each recomposition; it only reads
                        // the Context when clicked.
                        Text(
                            text = stringResource(R.string.privacy),
                            modifier = Modifier.clickable(
                                onClick = OpenPolicyAction(context)
                            ),
                            color = colorResource(R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                            )
                        )
                        Text(
                            text = "|",
                            color = Color(0xFF424242)
                        )
                        Text(
                            text = stringResource(R.string.term_of_use),
                            modifier = Modifier.clickable(
                                onClick = OpenTermsAction(context)
                            ),
                            color = colorResource(R.color.color_B1B5C3),
                            style = TextStyle(
                                color = colorResource(R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                            )
                        )
                        Text(
                            text = "|",
                            color = Color(0xFF424242)
                        )
                        // Compose uses the explicit color argument over the style's color, so this
                        // link renders in color_black_40 while the other two links use
                        // color_B1B5C3.
                        Text(
                            text = stringResource(R.string.cancel_anytime),
                            modifier = Modifier.clickable(
                                onClick = ContactSupportAction(context)
                            ),
                            color = colorResource(R.color.color_black_40),
                            style = TextStyle(
                                color = colorResource(R.color.color_B1B5C3),
                                fontSize = 10.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}
