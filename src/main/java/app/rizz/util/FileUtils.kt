/*
 * Prepares an image for saving. createFile first reads only the image bounds, then decodes a
 * downsampled bitmap and turns it upright using the EXIF orientation, which it reads from a cache
 * copy made by getFilePathFromUri. It writes the result as a timestamped PNG through
 * saveBitmapToFile. If no bitmap can be decoded, it returns the original File unchanged.
 * createFileBitmap saves an existing bitmap only after the "shared/drawable" directory exists.
 */
package app.rizz.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import exif.ExifReader
import java.io.File
import java.io.IOException

suspend fun createFile(context: Context, path: String, isUri: Boolean): File? {
    val originFile = File(path)
    var fileUri: Uri?
    if (isUri) {
        fileUri = Uri.parse(path)
    } else {
        fileUri = Uri.fromFile(originFile)
    }
    var bitmap: Bitmap? = null
    val MAX_DIMENSION = 1568
    var bitmapOptions = BitmapFactory.Options()
    // With only the bounds being decoded, outWidth and outHeight are filled without allocating
    // pixels.
    bitmapOptions.inJustDecodeBounds = true
    var inputStream = context.contentResolver.openInputStream(fileUri!!)
    inputStream.use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
    //check the image size
    val imgWidth = bitmapOptions.outWidth
    val imgHeight = bitmapOptions.outHeight
    var sampleSize = 1
    // The sample size doubles until both sides divided by it are below 1568. For example,
    // 4000x3000 goes to 2 (2000 is still too large) and then to 4 (1000x750).
    while (imgWidth / sampleSize >= MAX_DIMENSION || imgHeight / sampleSize >= MAX_DIMENSION) {
        sampleSize *= 2
    }
    // A fresh Options object clears inJustDecodeBounds, so this decode returns real pixels at the
    // chosen sample size.
    bitmapOptions = BitmapFactory.Options()
    bitmapOptions.inSampleSize = sampleSize
    inputStream = context.contentResolver.openInputStream(fileUri)
    bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
    var rotationAngle = 0
    if (bitmap != null) {
        var exif: ExifReader? = null
        try {
            val pathFile = Uri.parse(path)
            val file = File(getFilePathFromUri(context, pathFile).orEmpty())
            exif = ExifReader(file.path)
            // Map the EXIF orientation value to a rotation in degrees
            val orientation = exif!!.getOrientation()
            // EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value leaves the
            // bitmap unrotated.
            if (orientation == 6) {
                rotationAngle = 90
            }
            if (orientation == 3) {
                rotationAngle = 180
            }
            if (orientation == 8) {
                rotationAngle = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (rotationAngle != 0) {
            val matrix = Matrix()
            matrix.preRotate(rotationAngle.toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }
    if (bitmap == null) {
        return originFile
    }
    return saveBitmapToFile(context, "${originFile.name}_${System.currentTimeMillis()}.png", bitmap, Bitmap.CompressFormat.PNG)
}

suspend fun createFileBitmap(context: Context, bitmap: Bitmap): File? {
    val folderDirExternal = File(context.getExternalFilesDir("shared"), "drawable")
    // Returns null only when the directory neither exists nor can be created.
    if (folderDirExternal.exists() || folderDirExternal.mkdirs()) {
        return saveBitmapToFile(context, "bitmap_${System.currentTimeMillis()}.png", bitmap, Bitmap.CompressFormat.PNG)
    }
    return null
}
