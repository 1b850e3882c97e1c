/*
 * Bridges an ads listener callback to a suspended coroutine: when the native ad loads, the waiting
 * continuation resumes with it.
 */
package ads.banner

import app.ads.AdsManager
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class NativeAdCallback(val continuation: Continuation<NativeAd>) : AdsManager.NativeAdListener {
    override fun onNativeAdFailed(exception: IllegalStateException) { }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        continuation.resume(nativeAd)
    }
}
