/*
 * Token counts whose property names are themselves the snake_case JSON keys.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class UsageClaude(
    val input_tokens: Int,
    val output_tokens: Int,
)
