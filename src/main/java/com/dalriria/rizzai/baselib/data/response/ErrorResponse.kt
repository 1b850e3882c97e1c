package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

/**
 * Error response with an overall error message and a list of specific errors.
 */
@Keep
data class ErrorResponse(
    /**
     * The overall error message describing what went wrong.
     */
    val message: String,

    /**
     * A list of errors, each containing details about a specific issue.
     */
    val errors: List<Errors>
)
