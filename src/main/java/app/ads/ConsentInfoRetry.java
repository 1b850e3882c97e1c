/*
 * Handles a failed consent information update by asking the owning manager to request consent
 * again, counting retries down until none remain, then running the failure callback. Every field
 * is fixed at construction and handed on unchanged, except the count.
 */
package app.ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoRetry implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Activity activity;
    public final String hashTestDeviceId;
    public final Function0 onFailure;
    public final Function0 onSuccess;
    public final int attemptsLeft;
    public final AdsManager owner;
    public final boolean isDebug;

    public ConsentInfoRetry(int attemptsLeft, AdsManager owner, Activity activity, boolean isDebug, String hashTestDeviceId, Function0 onFailure, Function0 onSuccess) {
        this.attemptsLeft = attemptsLeft;
        this.owner = owner;
        this.activity = activity;
        this.isDebug = isDebug;
        this.hashTestDeviceId = hashTestDeviceId;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(hashTestDeviceId, "$hashTestDeviceId");
        Intrinsics.checkNotNullParameter(onFailure, "$onFailure");
        Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
        // With a count above zero, a new request is made with one less (for example, 1 becomes 0).
        // At zero, onFailure runs and no request is made. The success callback is only passed
        // along and is never invoked here.
        if (attemptsLeft > 0) {
            owner.requestConsent(activity, isDebug, hashTestDeviceId, attemptsLeft - 1, onSuccess, onFailure);
            return;
        }
        onFailure.invoke();
    }
}
