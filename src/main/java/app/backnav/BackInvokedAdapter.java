package app.backnav;

import android.window.OnBackInvokedCallback;

import functions.ZeroArgAction;
import runtime.Intrinsics;

/**
 * Adapts the platform back callback to a ZeroArgAction; a null action fails the check before any
 * call.
 */
public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final ZeroArgAction callback;

    public BackInvokedAdapter(ZeroArgAction zeroArgAction) {
        this.callback = zeroArgAction;
    }

    public final void onBackInvoked() {
        ZeroArgAction action = this.callback;
        Intrinsics.checkNotNull(action, "$onBackInvoked");
        action.invoke();
    }
}
