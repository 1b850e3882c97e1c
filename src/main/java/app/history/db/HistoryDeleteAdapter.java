/*
 * Room statement adapter that deletes one history row per History object, matched on the object's
 * id; HistoryDaoImpl.deleteAll binds and executes it once per list element.
 */
package app.history.db;

import com.dalriria.rizzai.baselib.data.entity.History;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class HistoryDeleteAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `history` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        supportSQLiteStatement.bindLong(1, ((History) obj).getId());
    }

    public HistoryDeleteAdapter(RoomDatabase roomDatabase, int mode) {
        super(roomDatabase);
    }
}
