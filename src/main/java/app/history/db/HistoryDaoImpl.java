/*
 * Room data-access code for the history table: it reads, inserts, updates and deletes History
 * rows, and keeps each of the three nested history objects as JSON text in its own column. Writes
 * go through the adapter and statement objects built in the constructor, and each runs inside a
 * database transaction. Reads map cursor rows to History objects column by column. The shared
 * Converters instance and the type-string helpers at the bottom serve both the adapters and the
 * readers, so text written by the adapters must stay readable by the cursor-mapping code here and
 * in HistoryQueryCallable.
 */
package app.history.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import kotlinx.coroutines.flow.Flow;

import com.dalriria.rizzai.baselib.data.RizzGptDatabase;
import com.dalriria.rizzai.baselib.data.entity.History;
import com.dalriria.rizzai.baselib.data.entity.HistoryType;
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory;
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory;
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Shared with the insertion and update adapters and with HistoryQueryCallable, which reach it
     * through their dao reference.
     */
    public final Converters converters = new Converters();
    public final HistoryDeleteAdapter deleteAdapter;
    public final HistoryDeleteByIdStatement deleteByIdStatement;
    public final RoomDatabase database;
    public final HistoryInsertionAdapter insertionAdapter;
    public final HistoryUpdateAdapter updateAdapter;

    /**
     * Field initializers run before this body, so converters already exists when the adapters
     * receive this; the adapters keep the reference and use converters and typeToString only when
     * they bind a row.
     */
    public HistoryDaoImpl(RizzGptDatabase database) {
        this.database = database;
        this.insertionAdapter = new HistoryInsertionAdapter(this, database);
        this.deleteAdapter = new HistoryDeleteAdapter(database, 0);
        this.updateAdapter = new HistoryUpdateAdapter(this, database);
        this.deleteByIdStatement = new HistoryDeleteByIdStatement(database);
    }

    @Override
    public final Object getHistory(int id, Continuation<? super History> continuation) {
        // Borrows a pooled query with one argument slot, bound to the requested id below; the
        // finally block inside the callable closes the cursor and hands the query back.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from history where id = ?", 1);
        acquire.bindLong(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        Callable<History> callable = new Callable<History>() {
            @Override
            public History call() throws Exception {
                Cursor query = DBUtil.query(HistoryDaoImpl.this.database, acquire, false, cancellationSignal);
                try {
                    // Column indexes are looked up by name once per call, and a missing column
                    // throws rather than reading the wrong data.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int historyTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "historyType");
                    int imgColumn = CursorUtil.getColumnIndexOrThrow(query, "img");
                    int lastModifyColumn = CursorUtil.getColumnIndexOrThrow(query, "lastModify");
                    int elneVioColumn = CursorUtil.getColumnIndexOrThrow(query, "elneVioHistory");
                    int calveVoColumn = CursorUtil.getColumnIndexOrThrow(query, "calveVoHistory");
                    int instantMessagesColumn = CursorUtil.getColumnIndexOrThrow(query, "instantMessagesHistory");
                    History history = null;
                    // Only the first row is read; if no row has this id the callable returns null,
                    // so callers of getHistory must handle a null History.
                    if (query.moveToFirst()) {
                        int historyId = query.getInt(idColumn);
                        // historyType is read without a NULL check; stringToType maps null to null
                        // and throws IllegalArgumentException on any text it does not know, which
                        // fails the whole call.
                        HistoryType historyType = stringToType(query.getString(historyTypeColumn));
                        String img = query.isNull(imgColumn) ? null : query.getString(imgColumn);
                        long lastModify = query.getLong(lastModifyColumn);
                        // Each JSON column is parsed only when it is non-NULL, so a NULL column
                        // gives a null field in the History instead of parsing missing text.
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
                    // The cursor is closed before the query goes back to the pool, and both steps
                    // happen even when mapping throws.
                    query.close();
                    acquire.release();
                }
            }
        };
        // Inside an open transaction the query runs directly; otherwise it runs on the query
        // dispatcher, and cancelling the caller cancels the query.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public final ArrayList getAll() {
        // Rows with NULL lastModify are left out and the rest come newest first; for lastModify
        // values 100, 300 and 200 the list is ordered 300, 200, 100.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from history where lastModify IS NOT NULL ORDER BY lastModify DESC", 0);
        // getAll blocks the calling thread, and Room rejects the call here when it is made from
        // inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
            int historyTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "historyType");
            int imgColumn = CursorUtil.getColumnIndexOrThrow(query, "img");
            int lastModifyColumn = CursorUtil.getColumnIndexOrThrow(query, "lastModify");
            int elneVioColumn = CursorUtil.getColumnIndexOrThrow(query, "elneVioHistory");
            int calveVoColumn = CursorUtil.getColumnIndexOrThrow(query, "calveVoHistory");
            int instantMessagesColumn = CursorUtil.getColumnIndexOrThrow(query, "instantMessagesHistory");
            // Sized to the row count; an empty table returns an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int id = query.getInt(idColumn);
                // Each row is mapped exactly as in getHistory, and HistoryQueryCallable repeats
                // the same mapping, so a new column has to be added in all three places.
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
    public final Flow getAllFlow() {
        // No arguments to bind. The query is handed to HistoryQueryCallable, which owns it from
        // here and runs it again each time Room reports a change to the history table; only that
        // callable's finalize releases it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from history where lastModify IS NOT NULL ORDER BY lastModify DESC", 0);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"history"}, new HistoryQueryCallable(this, acquire));
    }

    @Override
    public final void update(History history) {
        // Like getAll, update, deleteAll, remove and insert are blocking and refuse to run inside
        // a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            HistoryUpdateAdapter historyUpdateAdapter = this.updateAdapter;
            SupportSQLiteStatement acquire = historyUpdateAdapter.acquire();
            try {
                // bind fills the id twice, once for SET and once for WHERE; when no row has that
                // id, the statement changes nothing and raises no error.
                historyUpdateAdapter.bind(acquire, history);
                acquire.execute();
            } finally {
                historyUpdateAdapter.release(acquire);
            }
            // Marked successful only after execute returns; if binding or executing throws,
            // endTransaction rolls the change back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteAll(java.util.List arrayList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            HistoryDeleteAdapter historyDeleteAdapter = this.deleteAdapter;
            historyDeleteAdapter.getClass();
            SupportSQLiteStatement acquire = historyDeleteAdapter.acquire();
            try {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    historyDeleteAdapter.bind(acquire, it.next());
                    acquire.execute();
                }
                // The statement goes back to the adapter on both the success and the failure path,
                // before the outer finally ends the transaction.
                historyDeleteAdapter.release(acquire);
                this.database.setTransactionSuccessful();
            } catch (Throwable error) {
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
        // The id is bound before the transaction opens, and the statement is released only after
        // endTransaction; an id that matches no row deletes nothing.
        SupportSQLiteStatement acquire = historyDeleteByIdStatement.acquire();
        acquire.bindLong(1, id);
        this.database.beginTransaction();
        try {
            acquire.execute();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            historyDeleteByIdStatement.release(acquire);
        }
    }

    @Override
    public final long insert(History history) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid that SQLite reports for the inserted row; if the insert throws,
            // setTransactionSuccessful is skipped and the transaction rolls back.
            long id = this.insertionAdapter.insertAndReturnId(history);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Maps a type to the exact text that stringToType reads back, so the two switches must change
     * together; null stays null, and any constant without a case throws IllegalArgumentException.
     */
    public static String typeToString(HistoryDaoImpl daoImpl, HistoryType historyType) {
        daoImpl.getClass();
        String str;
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
     * Inverse of typeToString and case-sensitive: "CalveVo" gives HistoryType.CalveVo, while
     * "calvevo" or any other unknown text throws IllegalArgumentException and aborts the whole
     * read that hit it.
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
        throw (T) thrown;
    }
}
