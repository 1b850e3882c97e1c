/*
 * Renders two onboarding paywall variants that share one private layout and differ only in their
 * background drawable. The layout reads its plans from the billing manager's purchase state and
 * keeps the tapped plan as a local selection. It shows the close button three seconds after it
 * appears. A plan tap marks that plan selected and passes it to onDsItemClick, and a close tap
 * goes to onDsClose.
 */
package paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ads.BillingManager
import app.billing.ui.SkuDetailsContent
import app.billing.ui.rememberPurchaseState
import app.ui.modifier.noRippleClickable
import co.solvaza.library.objects.SkuInfo
import com.dalriria.rizzai.R
import kotlinx.coroutines.delay

/** The V11 onboarding paywall: the feature header over every plan; tapping a plan buys it. */
@Composable
fun DsObV11View(billingClientManager: BillingManager, onDsItemClick: (SkuInfo) -> Unit, onDsClose: () -> Unit) =
    PlanListPaywall(billingClientManager, R.drawable.img_bg_ds_ob_v1, onDsItemClick, onDsClose)

/** The V13 onboarding paywall: the same plan list over the V13 background. */
@Composable
fun DsObV13View(billingClientManager: BillingManager, onDsItemClick: (SkuInfo) -> Unit, onDsClose: () -> Unit) =
    PlanListPaywall(billingClientManager, R.drawable.img_bg_ds_ob_v3, onDsItemClick, onDsClose)

/** Background, a close button after three seconds, the header, the plans and their terms. */
@Composable
private fun PlanListPaywall(
    billingClientManager: BillingManager,
    background: Int,
    onDsItemClick: (SkuInfo) -> Unit,
    onDsClose: () -> Unit,
) {
    // While this list is empty no plan rows render, but the rest of the layout still does.
    val skus by rememberPurchaseState(billingClientManager)
    // Nothing is preselected, and the selection is lost when the paywall leaves composition.
    var selected by remember { mutableStateOf<SkuInfo?>(null) }
    var showClose by remember { mutableStateOf(false) }
    // The key is constant, so the 3000 ms delay starts once per entry into composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        delay(3000)
        showClose = true
    }
    // The whole column scrolls, so content taller than the screen stays reachable.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(colorResource(R.color.bg_solid))) {
        Box(Modifier.fillMaxWidth()) {
            // It is drawn first in the Box, so the close button and the plan column sit on top of
            // it.
            Image(painterResource(background), null, Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
            if (showClose) {
                Image(
                    painterResource(R.drawable.ic_close_ds_ob_v1), "close",
                    Modifier.align(Alignment.TopEnd).padding(top = 40.dp, end = 20.dp).noRippleClickable(onClick = onDsClose)
                )
            }
            // The 270 dp top padding places the plans over the lower part of the background image.
            Column(
                Modifier.fillMaxWidth().padding(top = 270.dp, start = 16.dp, end = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                titleSection()
                Spacer(Modifier.height(24.dp))
                // The highlight compares SkuInfo with ==, so SkuInfo equality decides which row
                // shows as selected.
                skus.forEach { sku ->
                    skuOption(sku, sku.displayName, sku.moreDescription.orEmpty(), sku.formattedPrice, selected == sku) {
                        // The selection is set before the callback runs, so the row is already
                        // highlighted when the purchase starts.
                        selected = sku
                        onDsItemClick(sku)
                    }
                    Spacer(Modifier.height(12.dp))
                }
                // It gets the full sku list and an empty click handler.
                SkuDetailsContent(skus) {}
            }
        }
    }
}
