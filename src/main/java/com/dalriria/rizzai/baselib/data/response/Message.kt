/*
 * Gson maps the role and content JSON keys onto this message.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Message(
    @SerializedName("role")
    val role: String,

    @SerializedName("content")
    val content: String
)
