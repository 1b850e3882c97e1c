/*
 * Composes one entry of the elneVio list. It uses viewModel.nativeAds as a cache of loaded native
 * ads that every entry shares, so an ad loaded for one slot is reused when that slot is composed
 * again. The caller supplies the index, the clipboard manager and copy callback that go to
 * InstantMessageLine, and the AdsManager used to load ads that are not cached yet.
 */
package instantmessage

import ads.AdGate
import ads.banner.LoadNativeAdsView
import ads.banner.NativeAdView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ads.AdsManager
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.ElneVio
import androidx.compose.ui.platform.ClipboardManager

/**
 * Draws one line plus, by its 1-based position, an ad slot every AdGate.nativeAdPosition items and a
 * divider every third item.
 */
@ExperimentalFoundationApi
@Composable
fun ElneVioItemContent(
    index: Int,
    elneVio: List<ElneVio>,
    enabled: Boolean,
    selectionState: ClipboardManager,
    onSelect: () -> Unit,
    adsDisabled: Boolean,
    viewModel: InstantMessageViewModel,
    adLoader: AdsManager
) {
    val line = elneVio[index]
    // Positions are 1-based. With nativeAdPosition 4, order 8 gives nativeAdIndex 2, which reads
    // nativeAds slot 1.
    val order = index + 1
    val nativeAdIndex = order.div(AdGate.nativeAdPosition)
    val isSpicy = line.isSpicy
    // Spicy lines draw nothing here but still count toward order, so ad slots and dividers keep
    // the same positions whether or not lines are hidden.
    if (!isSpicy) {
        InstantMessageLine(
            item = line, outsideTap = enabled,
            clipboardManager = selectionState, onCopy = onSelect
        )
        Spacer(modifier = Modifier.height(12.dp))
    }

    if (order % AdGate.nativeAdPosition == 0) {
        if (!adsDisabled && AdGate.showNativeAds) {
            // A cached ad at slot nativeAdIndex-1 is shown. Otherwise a loader is composed whose
            // callback appends the loaded ad to the end of nativeAds, so the ad lands in the next
            // free slot of the list rather than at a chosen index.
            if (viewModel.nativeAds.getOrNull(nativeAdIndex.minus(1)) != null) {
                val nativeAd  = viewModel.nativeAds.getOrNull(nativeAdIndex.minus(1))
                nativeAd?.let {
                    NativeAdView(
                        ad = it,
                        modifier = Modifier
                            .padding(5.dp),
                        InstantMessageComposableSingletons.nativeAdContent
                    )
                }
            } else {
                LoadNativeAdsView(adManager = adLoader,
                    adCallBack = {
                        viewModel.nativeAds.add(it)
                    }
                )
            }

        }
    }

    // Dividers follow orders 3, 6, 9 and so on, independent of the ad cadence; an order that is a
    // multiple of both gets an ad and then a divider.
    if (order % 3 == 0) {
        Spacer(modifier = Modifier.height(12.dp))
        Divider(thickness = 2.dp, color = colorResource(id = R.color.color_black_90))
        Spacer(modifier = Modifier.height(24.dp))
    }
}
