/*
 * Binds a History into an UPDATE OR ABORT statement that rewrites every column of the row whose id
 * matches, using the same enum text and Gson JSON encoding as HistoryInsertionAdapter.
 * HistoryDaoImpl.update acquires it, binds one History, executes it and releases it inside a
 * transaction.
 */
package app.history.db;

import com.google.gson.Gson;
import com.dalriria.rizzai.baselib.data.RizzGptDatabase;
import com.dalriria.rizzai.baselib.data.entity.History;
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory;
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory;
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HistoryUpdateAdapter extends EntityInsertionAdapter {
    /**
     * Gives access to the dao's converters and typeToString during binding.
     */
    public final HistoryDaoImpl daoImpl;

    public HistoryUpdateAdapter(HistoryDaoImpl daoImpl, RizzGptDatabase rizzGptDatabase) {
        super(rizzGptDatabase);
        this.daoImpl = daoImpl;
    }

    @Override
    public final String createQuery() {
        // Eight slots: seven for the SET list in column order and an eighth for the WHERE id.
        // Binding the same id to slots 1 and 8 leaves the key unchanged. An id with no matching
        // row updates nothing, and OR ABORT makes a constraint failure undo this statement and
        // raise an error.
        return "UPDATE OR ABORT `history` SET `id` = ?,`historyType` = ?,`img` = ?,`lastModify` = ?,`elneVioHistory` = ?,`calveVoHistory` = ?,`instantMessagesHistory` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        String elneVioJson;
        String calveVoJson;
        String instantMessagesJson;
        History history = (History) obj;
        supportSQLiteStatement.bindLong(1, history.getId());
        if (history.getHistoryType() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, HistoryDaoImpl.typeToString(this.daoImpl, history.getHistoryType()));
        }
        if (history.getImg() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, history.getImg());
        }
        // lastModify is always bound as a number, so an updated row stays visible to getAll's IS
        // NOT NULL filter.
        supportSQLiteStatement.bindLong(4, history.getLastModify());
        if (history.getElneVioHistory() != null) {
            Converters converters = this.daoImpl.converters;
            ElneVioHistory elneVioHistory = history.getElneVioHistory();
            converters.getClass();
            Intrinsics.checkNotNullParameter(elneVioHistory, "value");
            // As on insert, a Gson failure is caught and the column becomes NULL, which replaces
            // whatever JSON the row held before.
            try {
                elneVioJson = new Gson().toJson(elneVioHistory);
            } catch (Exception e) {
                elneVioJson = null;
            }
        } else {
            elneVioJson = null;
        }
        if (elneVioJson == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, elneVioJson);
        }
        if (history.getCalveVoHistory() != null) {
            Converters converters2 = this.daoImpl.converters;
            CalveVoHistory calveVoHistory = history.getCalveVoHistory();
            converters2.getClass();
            Intrinsics.checkNotNullParameter(calveVoHistory, "value");
            try {
                calveVoJson = new Gson().toJson(calveVoHistory);
            } catch (Exception e) {
                calveVoJson = null;
            }
        } else {
            calveVoJson = null;
        }
        if (calveVoJson == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, calveVoJson);
        }
        if (history.getInstantMessagesHistory() != null) {
            Converters converters3 = this.daoImpl.converters;
            InstantMessagesHistory instantMessagesHistory = history.getInstantMessagesHistory();
            converters3.getClass();
            Intrinsics.checkNotNullParameter(instantMessagesHistory, "value");
            try {
                instantMessagesJson = new Gson().toJson(instantMessagesHistory);
            } catch (Exception e) {
                instantMessagesJson = null;
            }
        } else {
            instantMessagesJson = null;
        }
        if (instantMessagesJson == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, instantMessagesJson);
        }
        // Must match slot 1: with a History of id 7, both slots get 7 and only the row with id 7
        // is rewritten.
        supportSQLiteStatement.bindLong(8, history.getId());
    }
}
