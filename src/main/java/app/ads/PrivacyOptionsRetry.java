/*
 * Reopens the privacy options form each time it is dismissed, until the attempt count runs out,
 * and then runs the optional onDismissed callback.
 */
package app.ads;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyOptionsRetry implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;

    public final int attemptsLeft;
    public final AdsManager owner;
    public final Function0 onDismissed;

    public PrivacyOptionsRetry(int attemptsLeft, AdsManager owner, Activity activity, Function0 onDismissed) {
        this.attemptsLeft = attemptsLeft;
        this.owner = owner;
        this.activity = activity;
        this.onDismissed = onDismissed;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // The form error is ignored. Each reopening gets a new listener with one fewer attempt, so
        // starting at 2 shows the form twice more, at 1 and then at 0, before onDismissed runs. A
        // null onDismissed simply ends the chain.
        if (attemptsLeft > 0) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, new PrivacyOptionsRetry(attemptsLeft - 1, owner, activity, onDismissed));
        } else if (onDismissed != null) {
            onDismissed.invoke();
        }
    }
}
