/*
 * Reusable shared statement that deletes the history row with a given id; HistoryDaoImpl.remove
 * binds that id into its single slot.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class HistoryDeleteByIdStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "delete from history where id = ?";
    }

    public HistoryDeleteByIdStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
