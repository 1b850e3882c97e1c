/*
 * Token counts read from the snake_case usage keys, such as prompt_tokens, into camelCase
 * properties.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Usage(
    @SerializedName("prompt_tokens") val promptTokens: Int,
    @SerializedName("completion_tokens") val completionTokens: Int,
    @SerializedName("total_tokens") val totalTokens: Int,
)
