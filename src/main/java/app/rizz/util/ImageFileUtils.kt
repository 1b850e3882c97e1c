/*
 * Provides image file helpers. captureScreenshot suspends while PixelCopy copies the window's root
 * view into a new ARGB_8888 bitmap; PixelCopyCallback resumes it on the main looper.
 * getFilePathFromUri copies a content URI's bytes into a cache file named after its display name
 * and returns that file's path. saveBitmapToFile compresses a bitmap into the external
 * "rizz_storage" directory. FileUtils uses both of the file helpers.
 */
package app.rizz.util

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.PixelCopy
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

/**
 * Suspends until PixelCopyCallback resumes with a bitmap the size of the root view, or with the
 * copy's failure.
 */
suspend fun MainActivity.captureScreenshot(): Bitmap = suspendCoroutine {
    window?.let { windowq ->
        windowq.decorView.rootView.let { view ->
            val bitmap: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val locationOfViewInWindow = IntArray(2)
            // The copy rectangle starts at the view's position in the window and spans the view's
            // full size.
            view.getLocationInWindow(locationOfViewInWindow)
            try {
                PixelCopy.request(windowq, Rect(
                    locationOfViewInWindow[0],
                    locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + view.width,
                    locationOfViewInWindow[1] + view.height
                ), bitmap,
                PixelCopyCallback(it, bitmap), Handler(Looper.getMainLooper()))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                it.resumeWithException(e)
            }
        }
    }
}


fun getFilePathFromUri(context: Context, uri: Uri): String? {
    try {
        val returnCursor: Cursor? = context.contentResolver
            .query(uri, PROJECTION, null, null, null)
        if (returnCursor != null) {
        /*
         * Get the index of the display name column,
         * move to the first row in the Cursor and read the name.
         */
        val nameIndex: Int =
            returnCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)

        returnCursor.moveToFirst()

        // The cursor is closed once the name is read; the copy below needs only the name and
        // nameIndex.
        val name: String = returnCursor.use { it.getString(nameIndex) }

        // Keeping only the last path segment of the display name means a name like "a/b.jpg"
        // becomes "b.jpg" in the cache directory.
        val file = File(context.cacheDir, File(name).name)
        // Any name that still resolves outside the cache directory throws; the outer catch logs it
        // and the method returns null.
        if (file.canonicalFile.parentFile != context.cacheDir.canonicalFile) {
            throw IOException("Display name does not resolve to a file in the cache directory: $name")
        }
        val inputStream = context.contentResolver.openInputStream(uri)
        // An existing cache file with the same name is truncated and overwritten.
        val outputStream = FileOutputStream(file)
        var read = 0
        val maxBufferSize = 1024 * 1024
        val bytesAvailable: Int = inputStream!!.available()

        // available() may report nothing for content streams; use the full size then
        val bufferSize = if (bytesAvailable > 0) min(bytesAvailable, maxBufferSize) else maxBufferSize
        val buffers = ByteArray(bufferSize)
        while ((inputStream.read(buffers).also { read = it }) != -1) {
            outputStream.write(buffers, 0, read)
        }
        inputStream.close()
        outputStream.close()
        return file.absolutePath
    } else {
        Log.d("", "returnCursor is null")
    }
    } catch (e: Exception) {
        Log.d("", "exception caught at getFilePath(): $e")
    }
    return null
}

/**
 * Overwrites any existing file with that name and returns the file after compression. It returns
 * null on IOException.
 */
fun saveBitmapToFile(context: Context, fileName: String, bm: Bitmap, format: Bitmap.CompressFormat): File? {
    val file = File(context.getExternalFilesDir("rizz_storage"), fileName)
    try {
        if (!file.exists()) {
            file.createNewFile()
        }
        FileOutputStream(file).use { out ->
            bm.compress(format, 100, out)
            out.close()
        }
        return file
    } catch (e: IOException) {
        e.printStackTrace()
        try {
            // Opening and closing a fresh stream truncates whatever was partly written to zero
            // bytes.
            FileOutputStream(file).close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Of these columns, only DISPLAY_NAME is read by getFilePathFromUri.
 */
private val PROJECTION: Array<String> = arrayOf(
    MediaStore.Images.ImageColumns._ID,
    MediaStore.Images.ImageColumns.TITLE,
    MediaStore.Images.ImageColumns.SIZE,
    MediaStore.Images.ImageColumns.DATE_ADDED,
    MediaStore.Images.ImageColumns.DISPLAY_NAME
)
