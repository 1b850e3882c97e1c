package exif

import androidx.exifinterface.media.ExifInterface

/** Reads the EXIF orientation tag of an image file. */
class ExifReader(path: String) {
    private val exif = ExifInterface(path)

    fun getOrientation(): Int =
        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
}
