/*
 * Reads the four fields of a platform BackEvent into plain Kotlin properties when constructed,
 * going through BackEventFactory for each read. It also gives them a fixed text form for logging.
 */
package app.backnav

import android.window.BackEvent
import androidx.annotation.RequiresApi

/**
 * Requires API 34 because it takes android.window.BackEvent; all four values are read once here,
 * in declaration order.
 */
class BackEventCompat @RequiresApi(api = 34) constructor(backEvent: BackEvent) {
    val progress: Float = BackEventFactory.getProgress(backEvent)
    val swipeEdge: Int = BackEventFactory.getSwipeEdge(backEvent)
    val touchX: Float = BackEventFactory.getTouchX(backEvent)
    val touchY: Float = BackEventFactory.getTouchY(backEvent)

    /**
     * Appends touchX, touchY and progress, then hands the builder, swipeEdge and the closing '}'
     * to StringUtils.appendIntChar.
     */
    override fun toString(): String =
        StringUtils.appendIntChar(
            StringBuilder("BackEventCompat{touchX=")
                .append(touchX)
                .append(", touchY=")
                .append(touchY)
                .append(", progress=")
                .append(progress)
                .append(", swipeEdge="),
            swipeEdge,
            '}',
        ).toString()
}
