/*
 * Holds a description, a type label and content strings.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class AnalyticsResponse (
    val content: List<String>,
    val description: String,
    val type: String
)
