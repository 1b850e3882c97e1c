/*
 * Supplies a factory that builds a native-ad MediaView whose images center-crop, filling the view
 * and trimming overflow.
 */
package ads.banner

import android.content.Context
import android.widget.ImageView
import com.google.android.gms.ads.nativead.MediaView

internal object MediaViewFactory {
    val create: (Context) -> MediaView = { context ->
        val mediaView = MediaView(context)
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        mediaView
    }
}
