/*
 * Serves as the ActionPrompt for response types other than bio and conversation, building spicy or
 * plain system and user prompts from four templates.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

import ads.ConfigDefaults

@Keep
class OtherPrompt(
    private val systemOtherPrompt: String,
    private val userOtherPrompt: String,
    private val systemOtherSpicyPrompt: String,
    private val userOtherSpicyPrompt: String,
) : ActionPrompt {

    override fun getSystemPrompt(isSpicy: Boolean): String {
        val rawPrompt = if (isSpicy) systemOtherSpicyPrompt else systemOtherPrompt

        // Line breaks are dropped when the lines are joined back together
        val systemPrompt = rawPrompt
            .lineSequence()

        val keywords = ConfigDefaults.keywordList

        // The `as String` cast throws ClassCastException if the pair's second element is not a
        // String, and an empty string yields no suffix.
        val avoidKeywordsPrompt = if ((keywords.second as String).length > 0) {
            ". Avoid response with these keywords: ${keywords.second as String}"
        } else {
            ""
        }
        return systemPrompt.plus(avoidKeywordsPrompt).joinToString("")

    }

    override fun getUserPrompt(isSpicy: Boolean, info: String): String {
        val prompt = if (isSpicy) {
            // Kotlin's format uses the default locale, so locale-sensitive specifiers in a
            // template can render differently from device to device.
            userOtherSpicyPrompt.format(info)
        } else {
            userOtherPrompt.format(info)
        }
        return prompt
    }
}
