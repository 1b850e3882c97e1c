/*
 * Holds a single error string, with no other detail.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
data class ErrorHaiKuResponse (
    val error: String,
)
