/*
 * Bridges a callback-style completion into a TaskCompletionSource: a failure becomes the task's
 * exception, and success resolves the task with the preset result. When awaitThread is set,
 * success first starts a background thread built from the owner and a one-count latch. The calling
 * thread then blocks for at most two seconds on that latch before resolving.
 */
package app.tasks;

import com.applovin.impl.adview.p_2;
import com.google.android.gms.tasks.TaskCompletionSource;

import callback.CompletionCallback;

import common.BackgroundExecutors;
import common.OperationResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskCompletionListener implements CompletionCallback {
    public final TaskQueue owner;
    public final TaskCompletionSource completionSource;
    public final boolean awaitThread;
    public final OperationResult result;

    public TaskCompletionListener(TaskQueue owner, TaskCompletionSource completionSource,
                                  boolean awaitThread, OperationResult result) {
        this.owner = owner;
        this.completionSource = completionSource;
        this.awaitThread = awaitThread;
        this.result = result;
    }

    @Override
    public final void onComplete(Exception exception) {
        TaskQueue helper = owner;
        if (exception != null) {
            // trySet* rather than set* leaves a source that is already complete unchanged instead
            // of throwing.
            completionSource.trySetException(exception);
        } else {
            if (awaitThread) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                Thread persistData = new Thread(new p_2(3, helper, countDownLatch));
                persistData.start();
                // Unused read of the shared executor; it also loads the holder class.
                ExecutorService executor = BackgroundExecutors.executor;
                // Wait up to two seconds for the background work. Interruptions are
                // remembered and the interrupt flag is restored afterwards.
                boolean interrupted = false;
                try {
                    long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
                    long deadline = System.nanoTime() + remainingNanos;
                    while (true) {
                        try {
                            // Returns on count-down or when the remaining time runs out. A
                            // non-positive remainder returns at once, so repeated interrupts
                            // cannot stretch the two-second bound.
                            countDownLatch.await(remainingNanos, TimeUnit.NANOSECONDS);
                            break;
                        } catch (InterruptedException e) {
                            remainingNanos = deadline - System.nanoTime();
                            interrupted = true;
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // Reached after the wait even if it timed out, so the result is set whether or not the
            // thread finished.
            completionSource.trySetResult(result);
        }
    }
}
