/*
 * One history row: a type tag, an image string, a modification time that defaults to construction
 * time, and three detail records that default to null.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep

@Keep
data class History(
    val id: Int = 0,

    val historyType: HistoryType,

    val img: String,

    val lastModify: Long = System.currentTimeMillis(),

    val elneVioHistory: ElneVioHistory? = null,

    val calveVoHistory: CalveVoHistory? = null,

    val instantMessagesHistory: InstantMessagesHistory? = null
)
