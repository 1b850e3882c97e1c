/*
 * Supplies conversation prompts the same way as the other ActionPrompt classes: a spicy or plain
 * template pair, a flattened system prompt with a keyword suffix, and a formatted user prompt.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

import ads.ConfigDefaults

@Keep
class ConversationPrompt(
    private val systemConversationPrompt: String,
    private val userConversationPrompt: String,
    private val systemConversationSpicyPrompt: String,
    private val userConversationSpicyPrompt: String,
) : ActionPrompt {

    override fun getSystemPrompt(isSpicy: Boolean): String {
        val rawPrompt = if (isSpicy) systemConversationSpicyPrompt else systemConversationPrompt

        // Line breaks are dropped when the lines are joined back together
        val systemPrompt = rawPrompt
            .lineSequence()

        val keywords = ConfigDefaults.keywordList

        val avoidKeywordsPrompt = if ((keywords.second as String).length > 0) {
            ". Avoid response with these keywords: ${keywords.second as String}"
        } else {
            ""
        }
        return systemPrompt.plus(avoidKeywordsPrompt).joinToString("")
    }

    /**
     * format fills the template's specifiers with info alone, so a template that needs two
     * arguments throws MissingFormatArgumentException, and one with no specifiers ignores info.
     */
    override fun getUserPrompt(isSpicy: Boolean, info: String): String {
        val prompt = if (isSpicy) {
            userConversationSpicyPrompt.format(info)
        } else {
            userConversationPrompt.format(info)
        }
        return prompt
    }
}
