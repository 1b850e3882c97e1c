/*
 * A Runnable that dispatches on an integer kind to one of seven actions on a target object,
 * rethrowing any throwable unchanged. The largest branch rebuilds local-store data for every user
 * that has a mutation queue. It first feeds each data_migrations row to a MigrationChecker, then
 * gathers the keys of each user's mutation batches and hands them to a QueryExecutor. Finally it
 * deletes the BUILD_OVERLAYS row. Other branches run and clear a pending task, reset a stream
 * reader under its locks, and detach a test-suite view from its container.
 */
package app.backnav;

import android.database.Cursor;
import android.view.ViewGroup;

import androidx.emoji2.text.g;

import app.task.StreamReader;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;
import com.vungle.ads.internal.b_2$a;

import core.Unit;
import mutation.MutationBatch;
import runtime.Intrinsics;
import store.IndexMeta;
import store.IndexSpec;
import store.LocalStore;
import store.MigrationChecker;
import store.QueryDescriptor;
import store.QueryExecutor;
import store.QueryResult;
import store.SchemaContext;
import store.SqlDatabase;
import user.UserKey;

import java.io.Closeable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void run() {
        try {
            int i = this.kind;
            Object obj = this.target;
            switch (i) {
                case 0:
                    FragmentController.PendingRunnable pendingRunnable = (FragmentController.PendingRunnable) obj;
                    Intrinsics.checkNotNull(pendingRunnable, "this$0");
                    Runnable runnable = pendingRunnable.task;
                    // The task is cleared only after run() returns normally, so if it throws, the
                    // reference stays set.
                    if (runnable != null) {
                        runnable.run();
                        pendingRunnable.task = null;
                        return;
                    }
                    return;
                case 1:
                    ((g.b_2) obj).c();
                    return;
                case 2:
                    StreamReader streamReader = (StreamReader) obj;
                    // Two locks are taken in a fixed order: first the reader's lock, then the
                    // state's own monitor. Every flag is reset to false and the state is marked
                    // dirty before the closeable is handled.
                    synchronized (streamReader.lock) {
                        streamReader.active = false;
                        StreamReader.ReaderState readerState = streamReader.state;
                        synchronized (readerState) {
                            Arrays.fill(readerState.flags, false);
                            readerState.dirty = true;
                            Unit unit = Unit.INSTANCE;
                        }
                        // The closeable is closed while the reader lock is still held. An
                        // IOException from close escapes through rethrow.
                        Closeable closeable = streamReader.closeable;
                        if (closeable != null) {
                            closeable.close();
                        }
                    }
                    return;
                case 3:
                    com.facebook.internal.n_2.a_2 completion = (com.facebook.internal.n_2.a_2) obj;
                    com.facebook.internal.n_2 instance = com.facebook.internal.n_2.a;
                    completion.onCompleted();
                    return;
                case 4:
                    LocalStore localStore = (LocalStore) obj;
                    // The one-element array goes to MigrationChecker with each row, and the
                    // rebuild runs only if its element is true afterwards. It starts false, so an
                    // empty table skips the rebuild.
                    Boolean[] boolArr = {Boolean.FALSE};
                    SqlDatabase sqlDatabase = localStore.database;
                    sqlDatabase.query("SELECT migration_name FROM data_migrations").forEach(new MigrationChecker(boolArr, 1));
                    if (boolArr[0].booleanValue()) {
                        HashSet hashSet = new HashSet();
                        // Distinct user ids are collected into a set first, so the cursor is fully
                        // read and closed before any per-user work starts.
                        Cursor cursor = sqlDatabase.query("SELECT DISTINCT uid FROM mutation_queues").cursor();
                        while (true) {
                            try {
                                boolean moveToNext = cursor.moveToNext();
                                if (!moveToNext) {
                                    break;
                                }
                                hashSet.add(cursor.getString(0));
                            } catch (Throwable error) {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        error.addSuppressed(closeError);
                                    }
                                }
                                throw error;
                            }
                        }
                        cursor.close();
                        Iterator it = hashSet.iterator();
                        while (it.hasNext()) {
                            UserKey userKey = new UserKey((String) it.next());
                            // For each user, the descriptor and the index data are all derived
                            // from the same UserKey.
                            QueryDescriptor descriptor = sqlDatabase.descriptorFor(userKey, sqlDatabase.indexSpecFor(userKey));
                            HashSet hashSet2 = new HashSet();
                            Iterator it2 = ((QueryResult) descriptor).batches().iterator();
                            while (it2.hasNext()) {
                                // Keys from every batch are unioned into one set, so a key touched
                                // by several batches is resolved once.
                                hashSet2.addAll(((MutationBatch) it2.next()).keys());
                            }
                            IndexMeta indexMeta = sqlDatabase.indexMetaFor(userKey);
                            IndexSpec indexSpec = sqlDatabase.indexSpecFor(userKey);
                            SchemaContext schema = sqlDatabase.schema;
                            // A new QueryExecutor is built per user and applied to that user's
                            // resolved keys.
                            new QueryExecutor(schema, descriptor, indexMeta, indexSpec).apply(schema.resolve(hashSet2));
                        }
                        // The marker row is deleted only after every user has been processed, so a
                        // failure midway leaves the row in place.
                        sqlDatabase.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                        return;
                    }
                    return;
                case 5:
                    com.ironsource.mediationsdk.testSuite.a_2 suite = (com.ironsource.mediationsdk.testSuite.a_2) obj;
                    Intrinsics.checkNotNull(suite, "this$0");
                    // The children of c are removed first. Then c itself is detached from the
                    // container of the activity obtained from a.get(), if that activity and its
                    // container are non-null. c is set to null in every case.
                    ViewGroup viewGroup = suite.c;
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    TestSuiteActivity testSuiteActivity = suite.a.get();
                    if (testSuiteActivity != null) {
                        ViewGroup container = testSuiteActivity.getContainer();
                        if (container != null) {
                            container.removeView(suite.c);
                        }
                    }
                    suite.c = null;
                    return;
                default:
                    b_2$a.b((com.vungle.ads.internal.b_2) obj);
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable, including an IOException from close or a cursor error, leaves run()
            // unwrapped.
            throw rethrow(thrown);
        }
    }
}
