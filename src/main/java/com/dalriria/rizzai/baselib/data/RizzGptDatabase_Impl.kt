package com.dalriria.rizzai.baselib.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.history.db.HistoryDao
import app.history.db.HistoryDaoImpl

/**
 * What Room's compiler writes for RizzGptDatabase (no annotation processor runs in this build):
 * the history table and its DAO. Room finds it by the _Impl name.
 */
class RizzGptDatabase_Impl : RizzGptDatabase() {
    private val historyDao by lazy { HistoryDaoImpl(this) }

    override fun getHistoryDao(): HistoryDao = historyDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`historyType` TEXT NOT NULL, `img` TEXT NOT NULL, `lastModify` INTEGER NOT NULL, " +
                        "`elneVioHistory` TEXT, `calveVoHistory` TEXT, `instantMessagesHistory` TEXT)"
                )
            }

            // As Room's own open helper does: from here on the tracker sees the history table's
            // changes, so the DAO's flows (the history screen's list) give the rows anew.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                db.execSQL("DROP TABLE IF EXISTS `history`")
                onCreate(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "history")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `history`")
    }
}
