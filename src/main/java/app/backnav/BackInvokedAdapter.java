/*
 * Adapts a Kotlin zero-argument function to the platform back-invoked callback, so each back
 * gesture runs that function after a null check on it.
 */
package app.backnav;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final Function0 callback;

    public BackInvokedAdapter(Function0 zeroArgAction) {
        this.callback = zeroArgAction;
    }

    public final void onBackInvoked() {
        Function0 action = this.callback;
        Intrinsics.checkNotNull(action, "$onBackInvoked");
        action.invoke();
    }
}
