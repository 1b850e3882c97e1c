package app.history.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import flow.RoomFlow;

import com.dalriria.rizzai.baselib.data.RizzGptDatabase;
import com.dalriria.rizzai.baselib.data.entity.History;
import com.dalriria.rizzai.baselib.data.entity.HistoryType;
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory;
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory;
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory;

import runtime.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.task.CallableRunnable;
import app.task.CancellationHandler;
import app.task.FlowSource;
import app.task.RoomDatabase;
import app.task.RoomSQLiteQuery;
import app.task.TransactionElement;

import common.Converters;

import dbutil.CursorUtil;
import dbutil.DBUtil;

import sqlite.SupportSQLiteDatabase;
import sqlite.SupportSQLiteStatement;

import coroutines.BuildersKt;
import coroutines.CancellableContinuationImpl;
import coroutines.CoroutineDispatcher;
import coroutines.Deferred;
import coroutines.Dispatchers;

import executor.ExecutorsKt;

import suspend.Continuation;

import intrinsics.CoroutineSingletons;

/**
 * Data access for the history table. Adapters and the delete statement are built once and reused
 * by every call.
 */
public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Field initializers run before the constructor body, so converters already exists when the
     * adapters below receive this.
     */
    public final Converters converters = new Converters();
    public final HistoryDeleteAdapter deleteAdapter;
    public final HistoryDeleteByIdStatement deleteByIdStatement;
    public final RoomDatabase database;
    public final HistoryInsertionAdapter insertionAdapter;
    public final HistoryUpdateAdapter updateAdapter;

    public HistoryDaoImpl(RizzGptDatabase database) {
        this.database = database;
        // The adapter keeps this to reach converters and typeToString at bind time.
        this.insertionAdapter = new HistoryInsertionAdapter(this, database);
        this.deleteAdapter = new HistoryDeleteAdapter(database, 0);
        this.updateAdapter = new HistoryUpdateAdapter(this, database);
        this.deleteByIdStatement = new HistoryDeleteByIdStatement(database);
    }

    @Override
    public final Object getById(int id, Continuation<? super History> continuation) {
        boolean inTransaction;
        // One bind argument. The callable releases this query in its finally, so it must not be
        // reused after call() returns.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(1, "select * from history where id = ?");
        acquire.bindLong(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        Callable<History> callable = new Callable<History>() {
            @Override
            public History call() throws Exception {
                Cursor query = DBUtil.query(HistoryDaoImpl.this.database, acquire);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int historyTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "historyType");
                    int imgColumn = CursorUtil.getColumnIndexOrThrow(query, "img");
                    int lastModifyColumn = CursorUtil.getColumnIndexOrThrow(query, "lastModify");
                    int elneVioColumn = CursorUtil.getColumnIndexOrThrow(query, "elneVioHistory");
                    int calveVoColumn = CursorUtil.getColumnIndexOrThrow(query, "calveVoHistory");
                    int instantMessagesColumn = CursorUtil.getColumnIndexOrThrow(query, "instantMessagesHistory");
                    History history = null;
                    // Only the first row is read. With no match the result is null.
                    if (query.moveToFirst()) {
                        int historyId = query.getInt(idColumn);
                        HistoryType historyType = stringToType(query.getString(historyTypeColumn));
                        String img = query.isNull(imgColumn) ? null : query.getString(imgColumn);
                        long lastModify = query.getLong(lastModifyColumn);
                        String elneVioJson = query.isNull(elneVioColumn) ? null : query.getString(elneVioColumn);
                        Converters converters = HistoryDaoImpl.this.converters;
                        ElneVioHistory elneVioHistory;
                        if (elneVioJson == null) {
                            elneVioHistory = null;
                        } else {
                            converters.getClass();
                            elneVioHistory = Converters.toElneVioHistory(elneVioJson);
                        }
                        String calveVoJson = query.isNull(calveVoColumn) ? null : query.getString(calveVoColumn);
                        CalveVoHistory calveVoHistory;
                        if (calveVoJson == null) {
                            calveVoHistory = null;
                        } else {
                            converters.getClass();
                            calveVoHistory = Converters.toCalveVoHistory(calveVoJson);
                        }
                        String instantMessagesJson = query.isNull(instantMessagesColumn) ? null : query.getString(instantMessagesColumn);
                        InstantMessagesHistory instantMessagesHistory = null;
                        if (instantMessagesJson != null) {
                            converters.getClass();
                            instantMessagesHistory = Converters.toInstantMessagesHistory(instantMessagesJson);
                        }
                        history = new History(historyId, historyType, img, lastModify, elneVioHistory, calveVoHistory, instantMessagesHistory);
                    }
                    return history;
                } finally {
                    // Closes the cursor and then releases the query on every run, including when
                    // mapping throws.
                    query.close();
                    acquire.release();
                }
            }
        };
        RoomDatabase roomDatabase = this.database;
        SupportSQLiteDatabase supportSQLiteDatabase = roomDatabase.mDatabase;
        // Counts as inside a transaction only when the database exists, is open, and the writable
        // connection reports an active transaction.
        if (supportSQLiteDatabase == null || !supportSQLiteDatabase.isOpen() || !roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()) {
            inTransaction = false;
        } else {
            inTransaction = true;
        }
        // Inside an open transaction the query runs directly; otherwise it runs on the query dispatcher.
        if (inTransaction) {
            try {
                return callable.call();
            } catch (Exception e) {
                // Checked exceptions from call() are rethrown unchanged without being wrapped.
                throw sneakyThrow(e);
            }
        }
        TransactionElement transactionElement = continuation.getContext().get(TransactionElement.Key);
        Map<String, Object> map = roomDatabase.backingFieldMap;
        // The query dispatcher is built lazily from queryExecutor and cached under
        // "QueryDispatcher", so later calls reuse it.
        Object obj = map.get("QueryDispatcher");
        if (obj == null) {
            Executor executor = roomDatabase.queryExecutor;
            if (executor != null) {
                obj = ExecutorsKt.asCoroutineDispatcher(executor);
                map.put("QueryDispatcher", obj);
            } else {
                // A missing executor throws here, so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("internalQueryExecutor");
                throw null;
            }
        }
        CancellableContinuationImpl<Object> cancellableContinuationImpl = new CancellableContinuationImpl<>(1, com.google.gson.internal.d_2.k(continuation));
        // Must run before invokeOnCancellation so the handler is registered on a cancellable
        // continuation.
        cancellableContinuationImpl.initCancellability();
        Deferred job = BuildersKt.async$default(Dispatchers.IO, (CoroutineDispatcher) obj, null, new CallableRunnable(callable, cancellableContinuationImpl, null), 2);
        // Cancelling the caller hands the signal and the async job to the handler.
        cancellableContinuationImpl.invokeOnCancellation(new CancellationHandler(cancellationSignal, job));
        // Returns either a value that is already available or the suspension marker, which the
        // coroutine machinery resumes later.
        Object result = cancellableContinuationImpl.getResult();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }

    @Override
    public final ArrayList getAll() {
        // Only rows with lastModify set, newest first. An empty table gives an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(0, "select * from history where lastModify IS NOT NULL ORDER BY lastModify DESC");
        // Blocking read, so it is not allowed inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
            int historyTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "historyType");
            int imgColumn = CursorUtil.getColumnIndexOrThrow(query, "img");
            int lastModifyColumn = CursorUtil.getColumnIndexOrThrow(query, "lastModify");
            int elneVioColumn = CursorUtil.getColumnIndexOrThrow(query, "elneVioHistory");
            int calveVoColumn = CursorUtil.getColumnIndexOrThrow(query, "calveVoHistory");
            int instantMessagesColumn = CursorUtil.getColumnIndexOrThrow(query, "instantMessagesHistory");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int id = query.getInt(idColumn);
                HistoryType historyType = stringToType(query.getString(historyTypeColumn));
                String img = query.isNull(imgColumn) ? null : query.getString(imgColumn);
                long lastModify = query.getLong(lastModifyColumn);
                String elneVioJson = query.isNull(elneVioColumn) ? null : query.getString(elneVioColumn);
                Converters converters = this.converters;
                ElneVioHistory elneVioHistory;
                if (elneVioJson == null) {
                    elneVioHistory = null;
                } else {
                    converters.getClass();
                    elneVioHistory = Converters.toElneVioHistory(elneVioJson);
                }
                String calveVoJson = query.isNull(calveVoColumn) ? null : query.getString(calveVoColumn);
                CalveVoHistory calveVoHistory;
                if (calveVoJson == null) {
                    calveVoHistory = null;
                } else {
                    converters.getClass();
                    calveVoHistory = Converters.toCalveVoHistory(calveVoJson);
                }
                String instantMessagesJson = query.isNull(instantMessagesColumn) ? null : query.getString(instantMessagesColumn);
                InstantMessagesHistory instantMessagesHistory;
                if (instantMessagesJson == null) {
                    instantMessagesHistory = null;
                } else {
                    converters.getClass();
                    instantMessagesHistory = Converters.toInstantMessagesHistory(instantMessagesJson);
                }
                arrayList.add(new History(id, historyType, img, lastModify, elneVioHistory, calveVoHistory, instantMessagesHistory));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final RoomFlow getAllFlow() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(0, "select * from history where lastModify IS NOT NULL ORDER BY lastModify DESC");
        // The flow watches the "history" table, and the callable owns the acquired query from here
        // on.
        FlowSource flowSource = new FlowSource(false, this.database, new String[]{"history"}, new HistoryQueryCallable(this, acquire), null);
        return new RoomFlow<>(flowSource);
    }

    @Override
    public final void insert(History history) {
        // Blocking write, so it is not allowed inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            HistoryUpdateAdapter historyUpdateAdapter = this.updateAdapter;
            SupportSQLiteStatement acquire = historyUpdateAdapter.acquire();
            try {
                historyUpdateAdapter.bind(acquire, history);
                acquire.execute();
            } finally {
                // The statement is returned to the adapter whether or not execute throws.
                historyUpdateAdapter.release(acquire);
            }
            // Marked successful only if execute returned. Otherwise endTransaction rolls the
            // transaction back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void insertAll(ArrayList arrayList) {
        this.database.assertNotSuspendingTransaction();
        // All elements run in one transaction, so a failure on any element undoes the earlier
        // ones.
        this.database.beginTransaction();
        try {
            HistoryDeleteAdapter historyDeleteAdapter = this.deleteAdapter;
            historyDeleteAdapter.getClass();
            SupportSQLiteStatement acquire = historyDeleteAdapter.acquire();
            try {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Each element must be a History, because bind casts it.
                    historyDeleteAdapter.bind(acquire, it.next());
                    acquire.execute();
                }
                historyDeleteAdapter.release(acquire);
                this.database.setTransactionSuccessful();
            } catch (Throwable error) {
                // Returns the statement before rethrowing, and the finally still ends the
                // transaction.
                historyDeleteAdapter.release(acquire);
                throw error;
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void remove(int id) {
        this.database.assertNotSuspendingTransaction();
        HistoryDeleteByIdStatement historyDeleteByIdStatement = this.deleteByIdStatement;
        SupportSQLiteStatement acquire = historyDeleteByIdStatement.acquire();
        // Bound before the transaction starts. Deleting an id that does not exist is not an error.
        acquire.bindLong(1, id);
        this.database.beginTransaction();
        try {
            acquire.execute();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, so the shared statement is returned even when
            // execute throws.
            historyDeleteByIdStatement.release(acquire);
        }
    }

    @Override
    public final void upsert(History history) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // INSERT OR REPLACE: an id of 0 adds a new row, and an existing id overwrites that
            // row.
            this.insertionAdapter.insert(history);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Converts the enum to the exact strings stored in the historyType column. They must stay in
     * step with stringToType.
     */
    public static String typeToString(HistoryDaoImpl daoImpl, HistoryType historyType) {
        // Throws if daoImpl is null. The instance is otherwise unused.
        daoImpl.getClass();
        String str;
        // A null type maps to null, which the callers bind as SQL NULL.
        if (historyType == null) {
            str = null;
        } else {
            switch (historyType) {
                case UploadScreenShot:
                    str = "UploadScreenShot";
                    break;
                case CalveVo:
                    str = "CalveVo";
                    break;
                case InstantMessage:
                    str = "InstantMessage";
                    break;
                default:
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + historyType);
            }
        }
        return str;
    }

    /**
     * Inverse of typeToString. Null stays null, and an unknown string throws, which makes the
     * whole read of that result fail.
     */
    public static HistoryType stringToType(String str) {
        if (str == null) {
            return null;
        }
        switch (str) {
            case "InstantMessage":
                return HistoryType.InstantMessage;
            case "CalveVo":
                return HistoryType.CalveVo;
            case "UploadScreenShot":
                return HistoryType.UploadScreenShot;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(str));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is and nothing is ever
        // returned.
        throw (T) thrown;
    }
}
