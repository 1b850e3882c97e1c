/*
 * Runs one of several deferred calls picked by a type code. Code 2 runs a Callable and completes a
 * TaskCompletionSource with its outcome. Code 1 and the default forward their two objects to
 * static methods.
 */
package app.task;

import android.net.Uri;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.google.android.gms.tasks.TaskCompletionSource;

import model.AdData;

import runtime.Intrinsics;

import java.util.concurrent.Callable;

public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    /**
     * Codes 0 to 2 have their own branches, and any other value goes to the default.
     */
    public final int type;

    public TaskRunnable(int type, Object first, Object second) {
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
                QueryRunner runner = (QueryRunner) first;
                String query = (String) second;
                Intrinsics.checkNotNullParameter(runner, "this$0");
                Intrinsics.checkNotNullParameter(query, "$query");
                throw null;
            case 1:
                ImageViewUtils.b((Uri) first, (ImageView) second);
                return;
            case 2:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) first;
                Callable callable = (Callable) second;
                // The Callable's result or exception is stored in the completion source. On
                // failure the exception is also rethrown wrapped in RuntimeException, so the
                // thread running this task sees it as well.
                try {
                    taskCompletionSource.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    throw new RuntimeException(e);
                }
            default:
                com.vungle.ads.internal.k_2.a((com.vungle.ads.t_2) first, (AdData) second);
                return;
        }
    }
}
