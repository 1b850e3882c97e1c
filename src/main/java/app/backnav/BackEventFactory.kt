/*
 * Groups the direct API 34 calls that build an android.window.BackEvent and read its fields, so
 * callers stay behind a single annotated object.
 */
package app.backnav

import android.window.BackEvent
import androidx.annotation.RequiresApi

@RequiresApi(api = 34)
object BackEventFactory {
    /**
     * The parameter order matches the BackEvent constructor: touch x, touch y, progress, then
     * swipe edge.
     */
    fun createBackEvent(
        touchX: Float,
        touchY: Float,
        progress: Float,
        swipeEdge: Int,
    ): BackEvent = BackEvent(touchX, touchY, progress, swipeEdge)

    fun getProgress(backEvent: BackEvent): Float = backEvent.progress

    fun getSwipeEdge(backEvent: BackEvent): Int = backEvent.swipeEdge

    fun getTouchX(backEvent: BackEvent): Float = backEvent.touchX

    fun getTouchY(backEvent: BackEvent): Float = backEvent.touchY
}
