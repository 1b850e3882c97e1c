package start

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.ai.AiStandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (`mvn -q test -Dtest=AppStart`): runs the app on Robolectric from its launcher
 * activity, online, with the AI stand-in server behind api_link. It follows every screen the app
 * opens up to the main screen, tapping "Rizz now" on the first-run video; it prints each screen and
 * saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = AiStandInServer().start()
        Launch.online(server)
        var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        for (screen in 1..3) {
            save(activity, screen)
            if (screen == 2) {
                compose.mainClock.advanceTimeBy(12_000)
                compose.onNodeWithText("Rizz now").performClick()
            }
            if (screen == 3) break
            val next = Launch.nextStarted(activity) ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        server.stop()
    }

    private fun save(activity: Activity, screen: Int) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val file = File("target/screens/$screen-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { activity.window.decorView.drawToBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen $screen: ${activity.javaClass.name} -> $file")
    }
}
