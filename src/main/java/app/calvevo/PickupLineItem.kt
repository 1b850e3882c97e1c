package app.calvevo

import ads.AdGate
import ads.banner.LoadNativeAdsView
import ads.banner.NativeAdView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.ads.AdsManager
import com.dalriria.rizzai.baselib.data.model.ElneVio

/**
 * One reply, and after every nativeAdPosition-th reply a native ad for free users: the ad loaded
 * for that slot, or a loader that adds it to the view model's ads.
 */
@Composable
fun pickupLineItem(
    index: Int,
    reply: ElneVio,
    copied: Boolean,
    clipboardManager: ClipboardManager,
    onCopy: () -> Unit,
    isPremium: Boolean,
    viewModel: CalveVoLinesViewModel,
    adsManager: AdsManager,
) {
    CalveVoLineItem(reply, copied, clipboardManager, onCopy)
    Spacer(Modifier.height(12.dp))
    val order = index + 1
    if (!isPremium && AdGate.showNativeAds && order % AdGate.nativeAdPosition == 0) {
        val ad = viewModel.nativeAds.getOrNull(order / AdGate.nativeAdPosition - 1)
        if (ad != null) {
            NativeAdView(ad, Modifier.padding(5.dp), ReportScreenComposables.nativeAdContent)
        } else {
            LoadNativeAdsView(adsManager, NativeAdCollector(viewModel))
        }
    }
}
