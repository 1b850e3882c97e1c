package ads.banner

import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

/** Pauses the video when the owner pauses and resumes it when the owner resumes. */
class VideoLifecycleObserver(private val player: Ref.ObjectRef<VideoView?>) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> player.element?.start()
            Lifecycle.Event.ON_PAUSE -> player.element?.pause()
            Lifecycle.Event.ON_DESTROY -> player.element?.stopPlayback()
            else -> Unit
        }
    }
}
