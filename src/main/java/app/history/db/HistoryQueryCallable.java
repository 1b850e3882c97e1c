/*
 * Runs the all-history query for HistoryDaoImpl.getAllFlow and maps every row to a History, column
 * by column, in the same way as HistoryDaoImpl.getAll. Room's flow calls it again each time the
 * history table changes, so one instance reuses the same pooled query across many runs.
 */
package app.history.db;

import android.database.Cursor;

import com.dalriria.rizzai.baselib.data.entity.History;
import com.dalriria.rizzai.baselib.data.entity.HistoryType;
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory;
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory;
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class HistoryQueryCallable implements Callable {
    /**
     * This callable owns the query from construction and does not release it after a single run,
     * because later runs still need it.
     */
    public final RoomSQLiteQuery statement;
    public final HistoryDaoImpl dao;

    @Override
    public final void finalize() {
        this.statement.release();
    }

    public HistoryQueryCallable(HistoryDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() throws Exception {
        HistoryDaoImpl dao = this.dao;
        // Unlike getAll, no transaction check is made here and no cancellation signal is passed,
        // so a query already running is not interrupted.
        Cursor query = DBUtil.query(dao.database, this.statement, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
            int historyTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "historyType");
            int imgColumn = CursorUtil.getColumnIndexOrThrow(query, "img");
            int lastModifyColumn = CursorUtil.getColumnIndexOrThrow(query, "lastModify");
            int elneVioColumn = CursorUtil.getColumnIndexOrThrow(query, "elneVioHistory");
            int calveVoColumn = CursorUtil.getColumnIndexOrThrow(query, "calveVoHistory");
            int instantMessagesColumn = CursorUtil.getColumnIndexOrThrow(query, "instantMessagesHistory");
            // An empty table yields an empty list, which the flow emits like any other result.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int id = query.getInt(idColumn);
                // The same rules apply as in getAll: unknown type text throws and fails this run,
                // and NULL JSON columns become null fields.
                HistoryType historyType = HistoryDaoImpl.stringToType(query.getString(historyTypeColumn));
                String img = query.isNull(imgColumn) ? null : query.getString(imgColumn);
                long lastModify = query.getLong(lastModifyColumn);
                String elneVioJson = query.isNull(elneVioColumn) ? null : query.getString(elneVioColumn);
                Converters converters = dao.converters;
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
            // The cursor is closed on both success and failure, but the query itself is kept for
            // the next run.
            query.close();
            return arrayList;
        } catch (Throwable error) {
            query.close();
            throw error;
        }
    }
}
