/*
 * Holds a list of text strings in one field named rizz.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class Rizz(
    val rizz: List<String>,
)
