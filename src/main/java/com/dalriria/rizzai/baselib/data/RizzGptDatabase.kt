/*
 * Declares the Room database for History rows at schema version 1, with no schema export.
 */
package com.dalriria.rizzai.baselib.data

import androidx.room.Database
import androidx.room.RoomDatabase
import app.history.db.HistoryDao
import com.dalriria.rizzai.baselib.data.entity.History

@Database(entities = [History::class], version = 1, exportSchema = false)
abstract class RizzGptDatabase : RoomDatabase() {
    /**
     * Room generates this accessor's body.
     */
    abstract fun getHistoryDao(): HistoryDao
}
