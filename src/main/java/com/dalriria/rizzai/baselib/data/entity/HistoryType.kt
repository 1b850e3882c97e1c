/*
 * Lists the three kinds of history entry, each built with a number.
 */
package com.dalriria.rizzai.baselib.data.entity

import androidx.annotation.Keep

@Keep
enum class HistoryType(id: Int) {
    UploadScreenShot(1),
    CalveVo(2),
    InstantMessage(3),
}
