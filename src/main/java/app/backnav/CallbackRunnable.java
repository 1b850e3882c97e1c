/*
 * One Runnable that chooses among five actions by an integer kind fixed at construction, and casts
 * the target object to the type that kind expects. A target that does not match its kind fails
 * with a ClassCastException when run. Kind 0 triggers back handling on a FragmentController, kind
 * 1 invokes a zero-argument action, kind 3 signals a UI-ready listener, and kind 2 and every other
 * value delegate to static helpers.
 */
package app.backnav;

import com.applovin.exoplayer2.ui.b_2;
import com.ironsource.sdk.controller.h_2;

import functions.ZeroArgAction;
import runtime.Intrinsics;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                FragmentController fragmentController = (FragmentController) obj;
                Intrinsics.checkNotNull(fragmentController, "this$0");
                try {
                    FragmentController.access$onBackPressed$s1027565324(fragmentController);
                    return;
                } catch (IllegalStateException e) {
                    // Back handling after the state has been saved is dropped silently instead of
                    // crashing, and any other IllegalStateException propagates.
                    if (!Intrinsics.areEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    // Only this exact null-handler message, raised when the fragment host callback
                    // is null, is swallowed; every other NullPointerException is rethrown.
                    if (!Intrinsics.areEqual(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                    return;
                }
            case 1:
                ZeroArgAction zeroArgAction = (ZeroArgAction) obj;
                Intrinsics.checkNotNull(zeroArgAction, "$callback");
                zeroArgAction.invoke();
                return;
            case 2:
                b_2.b((b_2) obj);
                return;
            case 3:
                h_2 listener = (h_2) obj;
                Intrinsics.checkNotNull(listener, "$uiLifeCycleListener");
                listener.onUIReady();
                return;
            // Every kind outside 0 to 3, including negative values, lands here.
            default:
                com.vungle.ads.internal.presenter.f_2.f((com.vungle.ads.internal.presenter.f_2) obj);
                return;
        }
    }
}
