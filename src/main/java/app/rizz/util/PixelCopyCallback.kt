package app.rizz.util

import android.graphics.Bitmap
import android.view.PixelCopy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PixelCopyCallback(
    val continuation: Continuation<Bitmap>, val bitmap: Bitmap
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        // Only a successful copy resumes the caller with the filled bitmap; any other result
        // resumes it with the failure.
        if (copyResult == PixelCopy.SUCCESS) {
            continuation.resume(bitmap)
        } else {
            continuation.resumeWithException(IllegalStateException("PixelCopy failed: $copyResult"))
        }
    }
}
