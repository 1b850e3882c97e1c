package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.internal.Intrinsics;
import monetization.AdType;

/**
 * Hands a loaded native ad to the wrapped callback, then reports the ad's paid events.
 *
 * @property callbackHolder The object the callbacks forward to.
 */
public final class NativeAdLoadCallbackWrapper
        implements NativeAd.OnNativeAdLoadedListener {
    /** Must be an AdsManager.NativeAdListener, or onNativeAdLoaded throws ClassCastException. */
    public final Object callbackHolder;

    // Stores the object the callbacks forward to
    public NativeAdLoadCallbackWrapper(Object callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        AdsManager.NativeAdListener callback = (AdsManager.NativeAdListener) callbackHolder;
        Intrinsics.checkNotNullParameter(callback, "$nativeAdLoadedCallback");
        Intrinsics.checkNotNullParameter(it, "it");

        callback.onNativeAdLoaded(it);

        // Attached only after the caller's callback has returned, so the listener is not set if
        // that callback throws.
        it.setOnPaidEventListener(value -> AdRevenueLogger.logPaidEvent(value, AdType.NATIVE));
    }

}
