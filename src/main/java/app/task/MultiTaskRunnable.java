/*
 * Runs one of several deferred single-object tasks picked by a type code. Code 3 runs an index
 * backfill pass in a transaction and then re-enqueues itself on the scheduler's queue, so passes
 * repeat at a fixed delay. Code 4 creates the index tables on a migration's database. Code 5 calls
 * e() on the messaging object when its g.b() returns true. Code 6 assembles and sends the app
 * start trace. Codes 1, 2 and the default each forward the target to one static method.
 */
package app.task;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Timer;
import com.vungle.ads.s_2$a;

import local.IndexBackfill;
import local.SchemaMigration;

import proto.ProcessState;
import proto.TraceReport;

import runtime.Intrinsics;

import util.Logger;
import util.TaskQueue;

import java.util.ArrayList;

public final class MultiTaskRunnable implements Runnable {
    public final Object target;
    /**
     * Codes 0 to 6 have their own branches, and any other value reaches the default.
     */
    public final int type;

    public MultiTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter((HttpResult) target, "this$0");
                throw null;
            case 1:
                com.applovin.impl.sdk.j_2.i((com.applovin.impl.sdk.j_2) target);
                return;
            case 2:
                com.applovin.impl.sdk.network.b_2.f((com.applovin.impl.sdk.network.b_2) target);
                return;
            case 3:
                // Runs one backfill pass, logs the result and schedules the next pass
                Object[] args = new Object[1];
                IndexBackfill.Scheduler scheduler = (IndexBackfill.Scheduler) target;
                IndexBackfill backfill = scheduler.this$0;
                backfill.getClass();
                com.applovin.impl.sdk.ad.j_2 writer = new com.applovin.impl.sdk.ad.j_2(backfill);
                // The transaction's Integer result is unboxed here and boxed again into args. It
                // is the count that the log line below reports as documents written.
                args[0] = ((Integer) backfill.persistence.runTransaction("Backfill Indexes", writer)).intValue();
                Logger.debug("IndexBackfiller", "Documents written: %s", args);
                long delay = IndexBackfill.BACKFILL_DELAY_MS;
                TaskQueue.TimerId timerId = TaskQueue.TimerId.INDEX_BACKFILL;
                // A new runnable with the same scheduler and code 3 chains the next pass. The
                // chain stops if the transaction throws, because the enqueue below then never
                // runs.
                MultiTaskRunnable next = new MultiTaskRunnable(scheduler, 3);
                scheduler.queue.enqueueAfterDelay(timerId, delay, next);
                return;
            case 4:
                SQLiteDatabase db = ((SchemaMigration) target).db;
                // These are plain CREATE statements without IF NOT EXISTS, so they fail if any of
                // the tables or the index already exists. This step must therefore run once per
                // database.
                db.execSQL("CREATE TABLE index_configuration (index_id INTEGER, collection_group TEXT, index_proto BLOB, PRIMARY KEY (index_id))");
                db.execSQL("CREATE TABLE index_state (index_id INTEGER, uid TEXT, sequence_number INTEGER, read_time_seconds INTEGER, read_time_nanos INTEGER, document_key TEXT, largest_batch_id INTEGER, PRIMARY KEY (index_id, uid))");
                db.execSQL("CREATE TABLE index_entries (index_id INTEGER, uid TEXT, array_value BLOB, directional_value BLOB, document_key TEXT, PRIMARY KEY (index_id, uid, array_value, directional_value, document_key))");
                // Requires remote_documents to exist already with read_time_seconds and
                // read_time_nanos columns.
                db.execSQL("CREATE INDEX read_time ON remote_documents(read_time_seconds, read_time_nanos)");
                return;
            case 5:
                FirebaseMessaging messaging = (FirebaseMessaging) target;
                if (messaging.g.b()) {
                    messaging.e();
                }
                return;
            case 6:
                // Builds the app start trace with its three sub-traces and sends it
                AppStartTrace called = (AppStartTrace) target;
                Timer timer = AppStartTrace.x;
                called.getClass();
                TraceReport.Builder status = TraceReport.newBuilder();
                status.setName("_as");
                status.setClientStartTime(called.a().a);
                // The top-level _as trace starts at a().a and measures a().d(m). The three
                // sub-traces below chain a() to k, k to l and l to m, each starting at the earlier
                // timer's a, so their boundaries line up within the parent's span.
                status.setDuration(called.a().d(called.m));
                // Capacity 3 matches the three sub-traces added below.
                ArrayList subtraces = new ArrayList<>(3);
                TraceReport.Builder metric = TraceReport.newBuilder();
                metric.setName("_astui");
                metric.setClientStartTime(called.a().a);
                metric.setDuration(called.a().d(called.k));
                subtraces.add((TraceReport) metric.build());
                TraceReport.Builder status2 = TraceReport.newBuilder();
                status2.setName("_astfd");
                status2.setClientStartTime(called.k.a);
                status2.setDuration(called.k.d(called.l));
                subtraces.add((TraceReport) status2.build());
                TraceReport.Builder status3 = TraceReport.newBuilder();
                status3.setName("_asti");
                status3.setClientStartTime(called.l.a);
                status3.setDuration(called.l.d(called.m));
                subtraces.add((TraceReport) status3.build());
                status.addAllSubtraces(subtraces);
                status.addSessions(called.s.c());
                TraceReport report = status.build();
                // The finished report goes to called.b.c together with FOREGROUND_BACKGROUND as
                // its process state.
                ProcessState state = ProcessState.FOREGROUND_BACKGROUND;
                called.b.c(report, state);
                return;
            default:
                s_2$a.g((com.vungle.ads.s_2) target);
                return;
        }
    }
}
