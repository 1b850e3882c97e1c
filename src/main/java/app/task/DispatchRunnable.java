/*
 * Defers the sending of one gauge report. In the dispatch branch, run() wraps the report in a new
 * metric envelope and hands it to the dispatcher together with the process state, so building and
 * sending happen on whichever thread runs this task.
 */
package app.task;

import logging.PerfLogger;

import proto.GaugeReport;
import proto.MetricEnvelope;
import proto.ProcessState;

import runtime.Intrinsics;

import sqlite.SqlQuery;

import transport.MetricDispatcher;

public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * 0 selects the query branch. Any other value selects dispatch, which requires first, second
     * and third to be a MetricDispatcher, a GaugeReport and a ProcessState.
     */
    public final int type;

    public DispatchRunnable(Object first, Object second, Object third, int type) {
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
            default:
                MetricDispatcher session = (MetricDispatcher) first;
                GaugeReport applicationInfo = (GaugeReport) second;
                ProcessState gaugeMetricsMap = (ProcessState) third;
                PerfLogger logger = MetricDispatcher.LOGGER;
                session.getClass();
                // A new builder is made on each run, so each envelope carries only this one gauge
                // report.
                MetricEnvelope.Builder status = MetricEnvelope.newBuilder();
                status.setGaugeReport(applicationInfo);
                session.dispatch(status, gaugeMetricsMap);
                return;
        }
    }
}
