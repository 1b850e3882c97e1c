package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

@Keep
enum class ResponseType(val value: String) {
    /**
     * Codes must match the when in fromValue below, which does not read value.
     */
    CONVERSATION("C"),
    BIO("B"),
    OTHER("O");

    companion object {
        // Any value that is not a known code maps to OTHER
        fun fromValue(value: String): ResponseType = when (value) {
            "C" -> CONVERSATION
            "B" -> BIO
            else -> OTHER
        }
    }
}
