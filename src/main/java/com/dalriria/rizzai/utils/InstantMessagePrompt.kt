/*
 * Builds prompts for an Instant with an optional style and tone; the user prompt puts the style
 * into the template and appends the instant and tone, while the system prompt is flattened and
 * given the keyword suffix.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant

import ads.ConfigDefaults

@Keep
class InstantMessagePrompt(
    private val systemPrompt: String,
    private val userPrompt: String,
) {

    fun getPromptUser(
        instant: Instant,
        style: CustomizeStyle? = null,
        tone: CustomizeTone? = null,
    ): String {
        val styleName = style?.name ?: "Rizz"

        val theme = userPrompt.format(styleName)
        // Line breaks are dropped when the lines are joined back together
        val firstPrompt = theme.lineSequence()
            .plus(", on '${instant.name}'")
        val toneName = tone?.name ?: "Normal"
        // The appended pieces join with no separator: the template "Write a %s line" with no style
        // or tone and the instant "Coffee" gives "Write a Rizz line, on 'Coffee'and using Normal
        // tone".
        val secondPrompt = firstPrompt.plus("and using $toneName tone")
        return secondPrompt.joinToString("")
    }

    fun getSystemPrompt(): String {
        var rawPrompt = systemPrompt
        val systemPrompt = rawPrompt.lineSequence()

        val keywords = ConfigDefaults.keywordList

        val avoidKeywordsPrompt = if ((keywords.second as String).length > 0) {
            ". Avoid response with these keywords: ${keywords.second as String}"
        } else {
            ""
        }
        return systemPrompt.plus(avoidKeywordsPrompt).joinToString("")
    }
}
