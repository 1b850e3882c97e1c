/*
 * Records one instant-message session: the Instant, a style and a tone that both default to null,
 * the topic lists and the chat message log.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import com.dalriria.rizzai.baselib.data.response.Message

@Keep
data class InstantMessagesHistory(
    val instant: Instant,
    val style: CustomizeStyle? = null,
    val tone: CustomizeTone? = null,
    val topicList: List<TopicList>,
    val chatLog: ArrayList<Message>
)
