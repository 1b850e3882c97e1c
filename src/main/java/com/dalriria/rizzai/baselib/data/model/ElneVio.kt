package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.Keep

/**
 * One generated line, normal or spicy. A line whose text starts with "vlNativeAds_" holds the
 * place of a native ad in the list.
 */
@Keep
data class ElneVio(
    val line: String,
    val isSpicy: Boolean = false,
) {
    fun isAd(): Boolean = line.startsWith("vlNativeAds_")
}
