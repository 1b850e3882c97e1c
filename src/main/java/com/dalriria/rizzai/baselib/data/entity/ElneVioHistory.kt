/*
 * Bundles an image string, ElneVio lines, an analytics response that may be null, and the chat
 * message log into one record.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.response.AnalyticsResponse
import com.dalriria.rizzai.baselib.data.response.Message

@Keep
data class ElneVioHistory(
    val img: String,
    val lines: List<ElneVio>,
    val analytics: AnalyticsResponse?,
    val chatLog: ArrayList<Message>
)
