/*
 * A Runnable that dispatches on an integer kind to one of five deferred actions on an owner
 * object. Kind 0 runs a FragmentController's deferred work, kind 1 reveals a progress bar, kind 3
 * starts a worker, and the remaining kinds delegate to helpers. The owner must be of the type its
 * kind casts to.
 */
package app.backnav;

import androidx.core.widget.ContentLoadingProgressBar;

import com.applovin.impl.t9_2;
import com.vungle.ads.l0_2$b;

import work.Worker;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public DispatchRunnable(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                FragmentController.runDeferred((FragmentController) obj);
                return;
            case 1:
                ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar) obj;
                // The flag c is cleared before checking d. If d is set, the method returns with
                // the bar untouched; otherwise the current time is stored in a and visibility is
                // set to 0, which is View.VISIBLE.
                contentLoadingProgressBar.c = false;
                if (contentLoadingProgressBar.d) {
                    return;
                }
                contentLoadingProgressBar.a = System.currentTimeMillis();
                contentLoadingProgressBar.setVisibility(0);
                return;
            case 2:
                ((t9_2) obj).L();
                return;
            case 3:
                Worker worker = (Worker) obj;
                Object lock = Worker.LOCK;
                worker.execute(false);
                return;
            default:
                l0_2$b.c((com.vungle.ads.l0_2) obj);
                return;
        }
    }
}
