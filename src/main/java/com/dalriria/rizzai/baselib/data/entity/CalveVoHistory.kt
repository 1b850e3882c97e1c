/*
 * Holds one record's ElneVio lines, its dialog conversation strings and its chat message log.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.response.Message

@Keep
data class CalveVoHistory(
    val lines: List<ElneVio>,
    val dialogConversation: List<String>,
    val chatLog: ArrayList<Message>
)
