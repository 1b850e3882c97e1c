/*
 * One content block pairing its text with a type label.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class Content (
    val text: String,
    val type: String
)
