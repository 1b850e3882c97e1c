/*
 * Builds bio prompts from four templates, with isSpicy picking the spicy or plain pair; the system
 * text is flattened to one line with an optional avoid-keywords suffix, and the user text is a
 * template formatted with info.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

import ads.ConfigDefaults

@Keep
class BioPrompt(
    private val systemBioPrompt: String,
    private val userBioPrompt: String,
    private val systemBioSpicyPrompt: String,
    private val userBioSpicyPrompt: String,
) : ActionPrompt {

    override fun getSystemPrompt(isSpicy: Boolean): String {
        val rawPrompt = if (isSpicy) systemBioSpicyPrompt else systemBioPrompt

        // Line breaks are dropped when the lines are joined back together
        val systemPrompt = rawPrompt
            .lineSequence()

        val keywords = ConfigDefaults.keywordList

        // The suffix is added only for a non-empty keyword string: a raw "Be witty\nBe brief" with
        // "cheesy" gives "Be wittyBe brief. Avoid response with these keywords: cheesy".
        val avoidKeywordsPrompt = if ((keywords.second as String).length > 0) {
            ". Avoid response with these keywords: ${keywords.second as String}"
        } else {
            ""
        }
        return systemPrompt.plus(avoidKeywordsPrompt).joinToString("")
    }

    override fun getUserPrompt(isSpicy: Boolean, info: String): String {
        val prompt = if (isSpicy) {
            userBioSpicyPrompt.format(info)
        } else {
            userBioPrompt.format(info)
        }
        return prompt
    }
}
