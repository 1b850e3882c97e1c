/*
 * Holds a model reply: id, model, role, stop details, usage and nullable Content blocks.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class ClaudeResponse (
    val id: String,
    val model: String,
    val role: String,
    val content: List<Content>?,
    val stop_reason: String,
    val stop_sequence: String?,
    val type: String,
    val usage: UsageClaude
)
