package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

/**
 * An individual error, such as an issue with a specific field.
 * It contains the field name, a detailed message, a code, and an error description.
 */
@Keep
data class Errors(
    /**
     * The name of the field that has the error.
     */
    val field: String,

    /**
     * A detailed message describing the error.
     */
    val message: String,

    /**
     * A code representing the error type.
     */
    val code: String,

    /**
     * A brief description of the error type.
     */
    val err: String
)
