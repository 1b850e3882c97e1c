package app.billing.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.base.BaseApplication
import app.ads.BillingManager
import co.solvaza.library.objects.SkuInfo
import co.solvaza.library.objects.StoreConfigItem
import com.android.billingclient.api.BillingClient
import com.dalriria.rizzai.R
import ads.ConfigDefaults
import app.connect.logException
import billing.getCurrencyCode
import billing.getFormattedPrice
import app.theme.appFontFamily
import java.util.Locale

/**
 * Custom clickable text composable that tracks text layout and handles click events.
 *
 * @param text The annotated string to display
 * @param modifier Modifier for the text
 * @param style Text style to apply
 * @param softWrap Whether the text should wrap if it exceeds the width
 * @param overflow How visual overflow of the text is handled
 * @param maxLines Maximum number of lines to display
 * @param onTextLayout Callback when the text layout is calculated
 * @param onClick Callback when the text is clicked, with the character offset of the click
 * @param spans Map of string keys to InlineTextContent for inline composables
 */
@Composable
fun CustomClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines :Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = NoOpTextListener,
    onClick: (Int) -> Unit,
    spans: Map<String, InlineTextContent> = emptyMap(),
) {
    // Remember the last text layout result
    val textLayoutState = remember { mutableStateOf<TextLayoutResult?>(null) }

    // Add a tap gesture handler to the text
    val pressIndicator = modifier.pointerInput(onClick) {
        // The gesture restarts when onClick changes. Taps before the first layout are dropped,
        // since no layout exists yet to map them.
        detectTapGestures { offset: Offset ->
            textLayoutState.value?.let { layoutResult: TextLayoutResult ->
                val position = layoutResult.getOffsetForPosition(offset)
                // Passes the character offset in text nearest the tap, not pixels.
                onClick(position)
            }
        }
    }

    // Create the Text composable with our layout listener
    BasicText(
        text = text,
        modifier = pressIndicator,
        style = style,
        onTextLayout = { result: TextLayoutResult ->
            textLayoutState.value = result
            onTextLayout(result)
        },
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        inlineContent = spans,
    )
}

@Composable
fun LifecycleEffect(doOnStart: () -> Unit, doOnEnd: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner: if it changes, doOnEnd runs for the old one before doOnStart
    // runs again.
    DisposableEffect(lifecycleOwner) {
        doOnStart()
        // doOnEnd also runs when this leaves composition.
        onDispose(doOnEnd)
    }
}

/**
 * Renders the title, then HTML text describing the shown subscriptions and any lifetime purchase.
 */
@Composable
fun SkuDetailsContent(
    showingSkuDetail: List<SkuInfo>,
    modifier: Modifier = Modifier,
    colorId: Int = R.color.color_black_40,
    titleContent: @Composable () -> Unit
) {
    titleContent()

    // Filter and deduct subscriptions
    val filteredSubSkuDetail = showingSkuDetail.filter { it.sku.productDetails.productType != BillingClient.ProductType.INAPP }
    val subSkuListForText = mutableListOf<SkuInfo>()
    // Becomes true after the first kept subscription and never resets.
    var canIncludeTrial = false

    // Only leading weeklytrial items without a trial are skipped; once any item is kept, every
    // later one is kept. Example: [weeklytrial no-trial, monthly, weeklytrial no-trial] gives
    // [monthly, weeklytrial no-trial].
    for (subSkuInfo in filteredSubSkuDetail) {
        if (canIncludeTrial) {
            subSkuListForText.add(subSkuInfo)
        } else {
            val iapItem = subSkuInfo.iapItem
            if (iapItem?.item?.contains("weeklytrial") == true && !subSkuInfo.isTrial) {
                // This subscription skip adding if it is not trial
                continue
            }
            subSkuListForText.add(subSkuInfo)
            canIncludeTrial = true
        }
    }

    // Find in-app product
    val inappSkuDetail = showingSkuDetail
        .firstOrNull { it.sku.productDetails.productType == BillingClient.ProductType.INAPP }

    // Build message content
    val messageText = try {
        // Placeholders come from the subPriceDescription template; %{subList} joins kept names
        // with ", ", e.g. "Weekly, Monthly", and null names become empty.
        ConfigDefaults.subscriptionTerm.second.toString()
            .removeString("%{subCount}", subSkuListForText.isEmpty())
            .removeString("%{lifetimePrice}", inappSkuDetail == null)
            .replace("%{subList}", subSkuListForText.joinToString(", ") { it.displayName.orEmpty() })
            .replace("%{lifetimeName}", inappSkuDetail?.displayName.orEmpty())
            .replace(
                "%{lifetimePrice}",
                inappSkuDetail?.let {
                    // The lifetime sentence is added only when an in-app product exists; otherwise
                    // the placeholder becomes empty. Price and currency are joined by a space.
                    val price = it.sku.productDetails.getFormattedPrice()
                    val currency = it.sku.productDetails.getCurrencyCode()
                    " &#8226;&nbsp;&nbsp; Alternatively, users can purchase the full app (Lifetime) for a one-time payment of " +
                        price + " " + currency + ". All updates and new features are received. <br />"
                }.orEmpty()
            )
    } catch (e: Exception) {
        // Any failure building the text is logged and an empty message is rendered.
        e.logException()
        ""
    }

    // Render the message
    Text(
        messageText,
        colorId,
        TextStyle(
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily,
            letterSpacing = 0.4.sp,
            lineHeight = 14.sp
        ),
        modifier,
    )
}

/**
 * Removes each line whose upper-cased text contains the upper-cased [token], if [shouldRemove] holds.
 */
private fun String.removeString(token: String, shouldRemove: Boolean): String =
    lines().filterNot { it.uppercase(Locale.ROOT).contains(token.uppercase(Locale.ROOT)) && shouldRemove }.joinToString("\n")

/**
 * When disabled both stops use the same color, so the brush looks flat.
 */
@Composable
fun gradientBrush(isEnabled: Boolean = true): Brush =
    Brush.horizontalGradient(
        listOf(
            colorResource(id = if(isEnabled) R.color.btn_color_gradient_start else R.color.color_black_70),
            colorResource(id = if(isEnabled) R.color.btn_color_gradient_end else R.color.color_black_70)
        )
    )

@Composable
fun rememberPurchaseState(
    billingManager: BillingManager,
    storeType: String = StoreConfigItem.TYPE_DIRECT_STORE
): State<List<SkuInfo>> {
    val lifecycleOwner = LocalLifecycleOwner.current
    val response = billingManager.purchasesLiveData

    // Seeded with the current LiveData value, so the first read matches it before any new
    // emission.
    val purchases = response.observeAsState(response.value)

    val storeKey = BaseApplication.instance.storeKey
    return rememberSkuDetails(billingManager, purchases, storeKey, storeType)
}
