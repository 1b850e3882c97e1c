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

/** Type token for reading an IntervalConfig from JSON. */
class IntervalConfigTypeToken : com.google.gson.reflect.TypeToken<IntervalConfig>()
