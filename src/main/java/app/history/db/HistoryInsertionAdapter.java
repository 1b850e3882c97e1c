/*
 * Binds a History into an insert-or-replace statement for the history table, turning the enum into
 * text and each nested history object into Gson JSON. HistoryDaoImpl.insert calls it through
 * insertAndReturnId inside a transaction. The text written here must match what
 * HistoryDaoImpl.stringToType and the Converters read functions accept.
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

public final class HistoryInsertionAdapter extends EntityInsertionAdapter {
    /**
     * Supplies the shared converters and typeToString, and is read only while binding.
     */
    public final HistoryDaoImpl daoImpl;

    public HistoryInsertionAdapter(HistoryDaoImpl daoImpl, RizzGptDatabase rizzGptDatabase) {
        super(rizzGptDatabase);
        this.daoImpl = daoImpl;
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) binds NULL for an id of 0, so a History with id 0 does not keep 0 as its
        // id; any other id is written as given, and OR REPLACE overwrites a row it conflicts with
        // instead of failing.
        return "INSERT OR REPLACE INTO `history` (`id`,`historyType`,`img`,`lastModify`,`elneVioHistory`,`calveVoHistory`,`instantMessagesHistory`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        String elneVioJson;
        String calveVoJson;
        String instantMessagesJson;
        History history = (History) obj;
        // Slot numbers follow the column list in createQuery, from 1 for id to 7 for
        // instantMessagesHistory; reordering either side swaps the stored columns.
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
        // lastModify is always bound as a number, so getAll's IS NOT NULL filter never drops rows
        // written by this adapter.
        supportSQLiteStatement.bindLong(4, history.getLastModify());
        if (history.getElneVioHistory() != null) {
            Converters converters = this.daoImpl.converters;
            ElneVioHistory elneVioHistory = history.getElneVioHistory();
            converters.getClass();
            Intrinsics.checkNotNullParameter(elneVioHistory, "value");
            // A Gson failure is swallowed and the column is bound NULL, so an object that cannot
            // be serialized is stored as if it were absent and reads back as null.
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
    }
}
