/*
 * Appends each delivered native ad to the view model's nativeAds list, in arrival order.
 */
package app.calvevo

import com.google.android.gms.ads.nativead.NativeAd

class NativeAdCollector(private val viewModel: CalveVoLinesViewModel) : (NativeAd) -> Unit {
    override fun invoke(ad: NativeAd) {
        viewModel.nativeAds.add(ad)
    }
}
