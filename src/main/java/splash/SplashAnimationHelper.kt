package splash

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

/** The still splash image shows until the animation has loaded; then the progress bar shows. */
class SplashAnimationHelper(
    private val image: ImageView,
    private val activity: Activity,
    private val progress: ProgressBar,
) : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition?) {
        image.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }
}
