/*
 * Turns a consent form dismissal into one of two callbacks. Success runs when the consent
 * information already allows ad requests or when the form reported no error. Failure runs only
 * when there is an error and ads still cannot be requested, so an error with ads allowed still
 * counts as success.
 */
package app.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentFormDismissHandler implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentInformation consentInformation;

    public final Function0 onSuccess;
    public final Function0 onFailure;

    public ConsentFormDismissHandler(ConsentInformation consentInformation, Function0 onSuccess, Function0 onFailure) {
        this.consentInformation = consentInformation;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
        Intrinsics.checkNotNullParameter(onFailure, "$onFailure");
        if (consentInformation.canRequestAds() || formError == null) {
            onSuccess.invoke();
        } else {
            onFailure.invoke();
        }
    }
}
