/*
 * Contract for building system and user prompt text, where isSpicy chooses the variant.
 */
package com.dalriria.rizzai.utils

import androidx.annotation.Keep

@Keep
interface ActionPrompt {
    fun getSystemPrompt(isSpicy: Boolean): String
    fun getUserPrompt(isSpicy: Boolean, info: String): String
}
