/*
 * Carries a deferred two-argument call. The constructor stores a type code and two objects, and
 * run() casts both to the types of the chosen branch, then passes them to one static method or
 * handles them inline. Code 5 restarts a repeating indexing timer on a worker, and any value
 * outside 0 to 5 reaches the default branch. If the stored objects don't match the branch's casts,
 * run() throws ClassCastException.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.qe_2;
import com.vungle.ads.i1_2;
import com.vungle.ads.internal.b_2$a;

import runtime.Intrinsics;

import shake.IndexingWorker;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public final class DeferredCallRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int type;

    public DeferredCallRunnable(int type, Object first, Object second) {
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
                ObserverRegistry registry = (ObserverRegistry) first;
                String[] tables = (String[]) second;
                Intrinsics.checkNotNullParameter(registry, "this$0");
                Intrinsics.checkNotNullParameter(tables, "$tables");
                registry.getClass();
                String[] tablesCopy = Arrays.copyOf(tables, tables.length);
                throw null;
            case 1:
                MaxFullscreenAdImpl.k((MaxFullscreenAdImpl) first, (String) second);
                return;
            case 2:
                com.applovin.impl.mediation.g.a((com.applovin.impl.mediation.g) first, (Activity) second);
                return;
            case 3:
                qe_2.b((qe_2) first, (Context) second);
                return;
            case 4:
                com.applovin.impl.sdk.m_2.b((com.applovin.impl.sdk.m_2) first, (Long) second);
                return;
            case 5:
                IndexingWorker worker = (IndexingWorker) first;
                TimerTask indexingTask = (TimerTask) second;
                String tag = IndexingWorker.TAG;
                Intrinsics.checkNotNullParameter(worker, "this$0");
                Intrinsics.checkNotNullParameter(indexingTask, "$indexingTask");
                // The worker's previous timer is cancelled before a new one is built, so the old
                // schedule stops instead of firing alongside the new one. Clearing lastResult
                // drops whatever the earlier schedule produced.
                try {
                    Timer timer = worker.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    worker.lastResult = null;
                    Timer timer2 = new Timer();
                    // Runs the task at once (delay 0) and then every 1000 ms on the new timer's
                    // thread. A TimerTask can be scheduled only once, so passing an already
                    // scheduled or cancelled indexingTask throws IllegalStateException, which the
                    // catch below logs.
                    timer2.scheduleAtFixedRate(indexingTask, 0L, 1000L);
                    // Assigned only after scheduling succeeds, so a failed schedule leaves the
                    // field holding the timer cancelled above.
                    worker.timer = timer2;
                } catch (Exception e) {
                    Log.e(tag, "Error scheduling indexing job", e);
                }
                return;
            default:
                b_2$a.e((com.vungle.ads.internal.b_2) first, (i1_2) second);
                return;
        }
    }
}
