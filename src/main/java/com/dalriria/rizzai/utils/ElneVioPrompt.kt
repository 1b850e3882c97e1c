/*
 * Holds the image-analysis system prompt and the three ActionPrompt implementations, and hands out
 * the one that matches a ResponseType.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

import com.dalriria.rizzai.baselib.data.response.ResponseType

@Keep
class ElneVioPrompt(
    val analyticImageSystemPrompt: String,
    val bioPrompt: BioPrompt,
    val conversationPrompt: ConversationPrompt,
    val otherPrompt: OtherPrompt
) {

    /**
     * Returned as stored, without the line flattening or keyword suffix that the ActionPrompt
     * classes apply.
     */
    fun getAnalyticsImageSystemPrompt(): String {
        return analyticImageSystemPrompt
    }

    fun getPrompt(type: ResponseType): ActionPrompt {
        return when (type) {
            ResponseType.BIO -> {
                bioPrompt
            }

            ResponseType.CONVERSATION -> {
                conversationPrompt
            }

            else -> {
                otherPrompt
            }
        }
    }
}
