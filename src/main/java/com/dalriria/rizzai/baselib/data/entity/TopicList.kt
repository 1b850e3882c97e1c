/*
 * Pairs one Instant with a mutable ArrayList of ElneVio lines.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep
import com.dalriria.rizzai.baselib.data.model.Instant
import com.dalriria.rizzai.baselib.data.model.ElneVio

@Keep
data class TopicList(
    val instant: Instant,
    val lines: ArrayList<ElneVio>
)
