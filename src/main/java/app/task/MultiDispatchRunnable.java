/*
 * Runs one of three deferred calls picked by a type code. Code 0 is the step a serial executor
 * queues for each command: it runs the command and then calls the executor's scheduleNext(). Code
 * 1 and any other code forward their two objects to a static method.
 */
package app.task;

import com.applovin.impl.br_2;
import com.applovin.impl.sb_2;
import com.applovin.sdk.AppLovinAd;

import runtime.Intrinsics;

import java.lang.ref.WeakReference;

public final class MultiDispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int type;

    public MultiDispatchRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                Runnable runnable = (Runnable) first;
                SerialExecutor executor = (SerialExecutor) second;
                Intrinsics.checkNotNullParameter(runnable, "$command");
                Intrinsics.checkNotNullParameter(executor, "this$0");
                // scheduleNext() sits in finally, so the executor is called on even when the
                // command throws, and the exception still propagates out of run().
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.scheduleNext();
                }
            case 1:
                br_2.a((br_2) first, (WeakReference) second);
                return;
            default:
                sb_2.b((sb_2) first, (AppLovinAd) second);
                return;
        }
    }
}
