package com.dalriria.rizzai.baselib.data

import androidx.room.RoomDatabase
import app.history.db.HistoryDao

/**
 * Room generates the implementation; historyDao is the only DAO it exposes.
 */
abstract class RizzGptDatabase : RoomDatabase() {
    abstract val historyDao: HistoryDao
}
