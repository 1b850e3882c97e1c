/*
 * Embeds a native ad MediaView in Compose, built once by MediaViewFactory.
 */
package ads.banner

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.MediaContent

@Composable
fun NativeMediaView(
    modifier: Modifier = Modifier,
    mediaContent: MediaContent
) {
    AndroidView(
        factory = MediaViewFactory.create,
        modifier = modifier,
        update = { mediaView ->
            mediaView.setMediaContent(mediaContent)
        }
    )
}
