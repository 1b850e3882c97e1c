package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.internal.Intrinsics;
import monetization.AdType;

/**
 * Hands a loaded native ad to the wrapped callback, then reports the ad's paid events.
 *
 * @property callback The listener the loaded ad goes to.
 */
public final class NativeAdLoadCallbackWrapper
        implements NativeAd.OnNativeAdLoadedListener {
    public final AdsManager.NativeAdListener callback;

    // Stores the listener the callbacks forward to
    public NativeAdLoadCallbackWrapper(AdsManager.NativeAdListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        Intrinsics.checkNotNullParameter(callback, "$nativeAdLoadedCallback");
        Intrinsics.checkNotNullParameter(it, "it");

        callback.onNativeAdLoaded(it);

        // Attached only after the caller's callback has returned, so the listener is not set if
        // that callback throws.
        it.setOnPaidEventListener(value -> AdRevenueLogger.logPaidEvent(value, AdType.NATIVE));
    }

}
