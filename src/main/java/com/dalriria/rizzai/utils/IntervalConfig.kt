package com.dalriria.rizzai.utils

import androidx.annotation.Keep

@Keep
data class IntervalConfig(
    val time: Long,
    val triggers: List<String>,
) {
    /**
     * An empty companion still allows extensions declared on IntervalConfig.Companion.
     */
    companion object
}
