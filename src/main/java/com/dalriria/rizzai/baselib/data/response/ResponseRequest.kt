/*
 * Gson target for a completion reply: identifiers, creation time, choices and a Usage token count.
 */
package com.dalriria.rizzai.baselib.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * JSON key "object" fills obj, and "created" fills create.
 */
@Keep
data class ResponseRequest(
    @SerializedName("id") val id: String,
    @SerializedName("object") val obj: String,
    @SerializedName("created") val create: Long,
    @SerializedName("system_fingerprint") val systemFingerprint: String,

    @SerializedName("choices") val choices: List<Choices>,
    @SerializedName("usage") val usage: Usage,
)
