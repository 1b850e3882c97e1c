/*
 * Robolectric tests start the app under AppRule, build SplashScreenActivity and read the activity
 * it launches next through Launch.nextStarted. They check the result in the app's preferences file
 * and in BaseApplication's connection state. PostedEvents collects AdsEvent names posted on RxBus
 * from its creation until close.
 */
package start

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.ads.AdsEvent
import app.ads.RxBus
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.dalriria.rizzai.ui.view.feature.ob.v0.ObActivity
import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The launcher routes a first run to the video onboarding and a returning user to main; a failed config fetch ends with the defaults. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val started = AppRule()

    /**
     * The file is opened by name, so a test can seed pref_run_first_time before a launch and read
     * PREF_SESSION_COUNT after it.
     */
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("game_emulator_pref", Context.MODE_PRIVATE)

    @Test
    fun firstRunGoesFromSplashToTheVideoOnboardingAndCountsTheStart() {
        Launch.online()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals(ObActivity::class.java.name, Launch.nextStarted(splash)?.component?.className)
        assertEquals(1, prefs.getInt("PREF_SESSION_COUNT", 0))
    }

    @Test
    fun aFailedConfigFetchCompletesOnceWithTheDefaultsAndAForcedOneIsRetriedFirst() {
        val application = app.base.BaseApplication.instance
        for (forced in listOf(false, true)) {
            val completed = mutableListOf<Boolean>()
            application.initRemoteConfig({ completed += it }, showStopUi = forced)
            // The condition is never true, so this waits the whole span, giving a late or second
            // callback time to land in completed.
            Launch.waitUntil(2) { false }
            assertEquals(listOf(false), completed)
            assertEquals(app.ads.LoadState.LOAD_DEFAULT, application.connectionState.value)
        }
    }

    @Test
    fun aReturningUserGoesStraightToMain() {
        // commit writes synchronously, so the flag is stored before the splash screen is built.
        prefs.edit().putBoolean("pref_run_first_time", false).commit()
        Launch.online()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, Launch.nextStarted(splash)?.component?.className)
    }
}

/** Collects the analytics events the app posts on its bus. */
class PostedEvents {
    val names = mutableListOf<String>()
    /**
     * The subscription starts in the constructor, so only events posted afterwards are collected,
     * and it goes on collecting until close.
     */
    private val subscription = RxBus.bus.subscribe { if (it is AdsEvent) names += it.eventName }
    fun close() = subscription.dispose()
}
