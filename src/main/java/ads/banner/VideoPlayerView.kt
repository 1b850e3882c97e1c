/*
 * Plays a video bundled as an app resource inside Compose by hosting a VideoView in a
 * RelativeLayout through AndroidView. The factory stores the VideoView in a remembered ObjectRef,
 * so the lifecycle observer registered in the DisposableEffect can reach that same instance.
 * LifecycleObserverHandle removes the observer when the owner changes or the composable leaves
 * composition. The mute and loop flags go to the listener set for the prepared event.
 */
package ads.banner

import android.content.Context
import android.net.Uri
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.jvm.internal.Ref

@Composable
fun VideoPlayer(
    resId: Int,
    isMuted: Boolean = false,
    isLooping: Boolean = false,
    modifier: Modifier = Modifier
) {
    //供 AndroidView 使用
    val videoPlayerView = remember { Ref.ObjectRef<VideoView?>() }
    //Lifecycle
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer, and the old observer is
    // detached first through the returned handle.
    DisposableEffect(lifecycleOwner) {
        val observer = VideoLifecycleObserver(videoPlayerView)
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverHandle(lifecycleOwner, observer)
    }
    // The factory builds the layout and the VideoView, and stores the VideoView in the ref before
    // the layout is returned.
    AndroidView(
        modifier = modifier,
        factory = { context: Context ->
            val relativeLayout = RelativeLayout(context)

            val relativeLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // 水平方向起始端对齐
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1)
            // 水平方向末尾端对齐
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1)
            // 垂直方向底部
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
            // 垂直方向顶部
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1)
            // 在父布局中居中
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            // 水平方向中心
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1)
            // 垂直方向中心
            relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1)

            videoPlayerView.element = VideoView(context).apply {
                val videoUri =
                    "android.resource://".plus(context.packageName).plus("/").plus(resId)
                val videoUriParsed = Uri.parse(videoUri)
                setVideoURI(videoUriParsed)
                setOnPreparedListener(VideoPreparedListener(isMuted, isLooping))
            }
            videoPlayerView.element!!.layoutParams = relativeLayoutParams
            relativeLayout.addView(videoPlayerView.element)
            relativeLayout
        },
        update = {
        }
    )
}
