/*
 * Holds a deferred three-argument call chosen by a type code, and run() casts the three stored
 * objects to the types that branch needs. Code 1 passes a bitmap and its view to ImageViewUtils.d.
 * Code 2 hands a command and a completion callback to a delegating executor. Any other value sends
 * a network report through the metric dispatcher together with the process state.
 */
package app.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.ImageViewUtils;

import concurrent.DelegatingExecutor;
import concurrent.TaskFuture;

import logging.PerfLogger;

import proto.MetricEnvelope;
import proto.NetworkReport;
import proto.ProcessState;

import runtime.Intrinsics;

import sqlite.SqlQuery;

import transport.MetricDispatcher;

public final class DispatchTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Codes 0, 1 and 2 have their own branches, and every other value takes the network-report
     * branch.
     */
    public final int type;

    public DispatchTaskRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                QueryRunner runner = (QueryRunner) first;
                SqlQuery query = (SqlQuery) second;
                QueryInterceptor queryInterceptorProgram = (QueryInterceptor) third;
                Intrinsics.checkNotNullParameter(runner, "this$0");
                Intrinsics.checkNotNullParameter(query, "$query");
                Intrinsics.checkNotNullParameter(queryInterceptorProgram, "$queryInterceptorProgram");
                query.getSql();
                throw null;
            case 1:
                ImageViewUtils.d((com.applovin.impl.sdk.j_2) first, (Bitmap) second, (ImageView) third);
                return;
            case 2:
                DelegatingExecutor executor = (DelegatingExecutor) first;
                Runnable command = (Runnable) second;
                TaskFuture.Callback callback = (TaskFuture.Callback) third;
                executor.getClass();
                // Builds an o_2 task from code 3, the command and the callback, then submits it to
                // the inner executor. This runnable returns once execute() returns and does not
                // wait for the command itself.
                com.applovin.impl.mediation.o_2 task = new com.applovin.impl.mediation.o_2(3, command, callback);
                executor.executor.execute(task);
                return;
            default:
                MetricDispatcher session = (MetricDispatcher) first;
                NetworkReport applicationInfo = (NetworkReport) second;
                ProcessState gaugeMetricsMap = (ProcessState) third;
                PerfLogger logger = MetricDispatcher.LOGGER;
                session.getClass();
                // Each run builds its own envelope holding only this network report, and dispatch
                // then pairs that envelope with the process state.
                MetricEnvelope.Builder webViewInput = MetricEnvelope.newBuilder();
                webViewInput.setNetworkReport(applicationInfo);
                session.dispatch(webViewInput, gaugeMetricsMap);
                return;
        }
    }
}
