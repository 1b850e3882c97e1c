/*
 * Runs one of several deferred steps picked by a type code. Code 1 runs a command, then completes
 * a future with null on success or with the thrown exception on failure. Code 2 handles a server
 * close on a backoff stream by logging it and moving the stream to the Error state. Any code other
 * than 0 to 2 records the attempt time on a backoff and then runs the retry.
 */
package app.task;

import checks.Preconditions;

import concurrent.TaskFuture;

import rpc.RpcStatus;

import runtime.Intrinsics;

import stream.BackoffStream;
import stream.StreamState;

import util.Backoff;
import util.Logger;

import java.util.Date;

public final class ExecutionRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int type;

    public ExecutionRunnable(int type, Object first, Object second) {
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
                String sql = (String) second;
                Intrinsics.checkNotNullParameter(runner, "this$0");
                Intrinsics.checkNotNullParameter(sql, "$sql");
                throw null;
            case 1:
                Runnable runnable = (Runnable) first;
                TaskFuture.Callback callback = (TaskFuture.Callback) second;
                // Only Exception is caught and routed to setException. An Error thrown by the
                // command propagates out of run(), and this code then does not complete the
                // future.
                try {
                    runnable.run();
                    ((TaskFuture.Completer) callback).this$0.set(null);
                    return;
                } catch (Exception e) {
                    ((TaskFuture.Completer) callback).this$0.setException(e);
                    return;
                }
            case 2:
                BackoffStream.StreamListener listener = (BackoffStream.StreamListener) first;
                RpcStatus closed = (RpcStatus) second;
                listener.getClass();
                boolean ok = closed.isOk();
                BackoffStream stream = listener.this$0;
                // An OK status is logged at debug level and any other status as a warning. In both
                // cases the stream is then closed with StreamState.Error.
                if (ok) {
                    Logger.debug(stream.getClass().getSimpleName(), "(%x) Stream closed.", Integer.valueOf(System.identityHashCode(stream)));
                } else {
                    Logger.warn(stream.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", Integer.valueOf(System.identityHashCode(stream)), closed);
                }
                // Precondition: the stream must already be started, otherwise checkState fails
                // before close() is reached.
                Preconditions.checkState(stream.isStarted(), "Can't handle server close on non-started stream!");
                stream.close(StreamState.Error, closed);
                return;
            default:
                Backoff backoff = (Backoff) first;
                Runnable runnable2 = (Runnable) second;
                backoff.getClass();
                // The time is taken before the retry runs, so lastAttemptTime holds when the
                // attempt began, in epoch milliseconds.
                backoff.lastAttemptTime = new Date().getTime();
                runnable2.run();
                return;
        }
    }
}
