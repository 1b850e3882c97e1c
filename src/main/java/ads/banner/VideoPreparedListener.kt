package ads.banner

import android.media.MediaPlayer

/** Applies the mute and loop settings once the video is ready, then starts it. */
class VideoPreparedListener(
    private val isMuted: Boolean,
    private val isLooping: Boolean,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        if (isMuted) mp.setVolume(0f, 0f)
        mp.isLooping = isLooping
        mp.start()
    }
}
