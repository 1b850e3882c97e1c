/*
 * Packs one deferred action into a Runnable. The constructor stores a target object and a type
 * code, and run() switches on the code, casts the target to the class that branch expects and
 * calls one method on it. Codes 0 to 4 each expect a different class, and any other value falls to
 * the default branch. A code that does not match the stored target fails with ClassCastException
 * when run() executes, not when the object is built.
 */
package app.task;

import com.facebook.login.DeviceAuthDialog;
import com.vungle.ads.internal.b_2$a;

import runtime.Intrinsics;

import shake.Indexer;

public final class DeferredActionRunnable implements Runnable {
    public final Object target;
    /**
     * Picks the switch branch in run(), and so also fixes which class the target must be an
     * instance of.
     */
    public final int type;

    public DeferredActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ObserverRegistry registry = (ObserverRegistry) target;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                registry.getClass();
                Intrinsics.throwUninitializedPropertyAccessException("observer");
                throw null;
            case 1:
                Indexer indexer = (Indexer) target;
                Intrinsics.checkNotNullParameter(indexer, "this$0");
                indexer.start();
                return;
            case 2:
                DeviceAuthDialog dialog = (DeviceAuthDialog) target;
                int ignored = DeviceAuthDialog.m;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.g();
                return;
            case 3:
                com.ironsource.mediationsdk.testSuite.e.b_2 testSuiteView =
                        (com.ironsource.mediationsdk.testSuite.e.b_2) target;
                Intrinsics.checkNotNullParameter(testSuiteView, "this$0");
                // For this code the only effect is setting the view's f flag to true.
                testSuiteView.f = true;
                return;
            case 4:
                b_2$a.a((com.vungle.ads.internal.b_2) target);
                return;
            default:
                com.vungle.ads.internal.presenter.f_2.d((com.vungle.ads.internal.presenter.f_2) target);
                return;
        }
    }
}
