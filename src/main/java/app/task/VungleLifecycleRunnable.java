package app.task;

import com.vungle.ads.l0_2;
import com.vungle.ads.l0_2$b;

import runtime.Intrinsics;

/**
 * Runs one of two actions on target, chosen by type. Every type other than 0 takes the default
 * branch.
 */
public final class VungleLifecycleRunnable implements Runnable {
    public final Object target;
    public final int type;

    public VungleLifecycleRunnable(l0_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                android.support.v4.media.session.a_2.d(target);
                Intrinsics.checkNotNullParameter(null, "this$0");
                throw null;
            default:
                l0_2$b.d((l0_2) target);
                return;
        }
    }
}
