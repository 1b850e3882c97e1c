/*
 * Gson maps each JSON choice entry by its SerializedName keys; logprobs is nullable.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Choices(
    @SerializedName("index")
    val index: Int,

    @SerializedName("message")
    val message: Message,

    @SerializedName("logprobs")
    val logprobs: String?=null,

    @SerializedName("finish_reason")
    val finishReason: String
)
