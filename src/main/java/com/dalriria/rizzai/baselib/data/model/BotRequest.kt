package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.Keep
import com.dalriria.rizzai.baselib.data.response.Message

/**
 * The body of an AI request: the model, and either the chat so far (chat endpoint) or the
 * instruction that goes with an uploaded image (summarize endpoint).
 */
@Keep
data class BotRequest(
    val model: String,
    val messages: List<Message>? = null,
    val prompt: String? = null,
)
