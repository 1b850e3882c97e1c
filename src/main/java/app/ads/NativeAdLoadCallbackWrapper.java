package app.ads;

import com.applovin.impl.sx;
import com.google.android.gms.ads.nativead.NativeAd;

import app.function.Mapper;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

/**
 * Shared callback that forwards to the wrapped object; its type depends on the callback invoked.
 *
 * @property callbackHolder The object the callbacks forward to.
 */
public final class NativeAdLoadCallbackWrapper
        implements NativeAd.OnNativeAdLoadedListener, Mapper, com.applovin.impl.sdk.c_2.b_2 {
    /**
     * Must be the type that the invoked callback casts it to. Calling any other callback on this
     * instance throws ClassCastException.
     */
    public final Object callbackHolder;

    // Stores the object the callbacks forward to
    public NativeAdLoadCallbackWrapper(Object callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    @Override
    public final void a(com.applovin.impl.sdk.c_2.a_2 p) {
        com.applovin.impl.sdk.d_2.d((com.applovin.impl.sdk.d_2) callbackHolder, p);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        AdsManager.NativeAdListener callback = (AdsManager.NativeAdListener) callbackHolder;
        Intrinsics.checkNotNullParameter(callback, "$nativeAdLoadedCallback");
        Intrinsics.checkNotNullParameter(it, "it");

        callback.onNativeAdLoaded(it);

        // Attached only after the caller's callback has returned, so the listener is not set if
        // that callback throws.
        it.setOnPaidEventListener(new sx());
    }

    @Override
    public final Object apply(Object p) {
        return com.applovin.impl.sdk.ad.b_2.y((com.applovin.impl.sdk.ad.b_2) callbackHolder, (JSONArray) p);
    }

}
