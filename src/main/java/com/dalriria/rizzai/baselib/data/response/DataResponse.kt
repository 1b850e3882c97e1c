/*
 * Wraps a ClaudeResponse under a single data field.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class DataResponse (
    val data: ClaudeResponse
)
