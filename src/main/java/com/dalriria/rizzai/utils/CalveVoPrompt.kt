package com.dalriria.rizzai.utils

import androidx.annotation.Keep
import ads.ConfigDefaults

/** Prompts for replies to a typed conversation; the user prompt's %s takes the conversation. */
@Keep
class CalveVoPrompt(
    private val systemPrompt: String,
    private val systemSpicyPrompt: String,
    private val userPrompt: String,
) {
    /** The spicy or normal system prompt, then the keywords to avoid when keyword_list has some. */
    fun getPromptSystem(isSpicy: Boolean): String {
        val keywords = ConfigDefaults.keywordList.second as String
        val avoid = if (keywords.isNotEmpty()) ". Avoid response with these keywords: $keywords" else ""
        return (if (isSpicy) systemSpicyPrompt else systemPrompt) + avoid
    }

    fun getPromptUser(isSpicy: Boolean, conversation: List<String>): String = userPrompt.format(conversation.joinToString("\n"))
}
