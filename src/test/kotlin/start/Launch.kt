package start

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.compose.setContent
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.ai.AiStandInServer
import java.io.File
import kotlinx.coroutines.async
import java.util.concurrent.TimeUnit

/** Each test starts its own App: Koin, which App starts, and the settings file go with the test. */
class AppRule : ExternalResource() {
    override fun before() {
        Launch.configBefore.clear()
        run {
            for (holder in listOf(ads.ConfigDefaults, app.ads.RemoteConfigDefaults)) {
                holder.javaClass.declaredFields.filter { it.type == co.solvaza.library.objects.MyPair::class.java }.forEach { field ->
                    @Suppress("UNCHECKED_CAST")
                    val pair = field.apply { isAccessible = true }.get(holder) as co.solvaza.library.objects.MyPair<String, Any>
                    Launch.configBefore += pair to pair.second
                }
            }
        }
    }

    override fun after() {
        stopKoin()
        System.clearProperty("firebase.remoteconfig.file")
        Launch.configBefore.forEach { (pair, value) -> pair.second = value }
        Launch.configBefore.clear()
        // The remote config stand-in is one per process, as the app's is; each test starts with no fetch made.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        freshKoinForCompose()
    }

    /**
     * Koin's Compose locals keep the first Koin they see for the whole process, as an app's one Koin
     * lives; each test starts its own, so they are made to look it up again.
     */
    private fun freshKoinForCompose() {
        val locals = Class.forName("org.koin.compose.KoinApplicationKt")
        val holder = androidx.compose.runtime.CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        val lazyHolder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
        for (name in listOf("LocalKoinApplication", "LocalKoinScope")) {
            val producer = Class.forName("org.koin.compose.KoinApplicationKt\$$name\$1").getField("INSTANCE").apply { isAccessible = true }.get(null)
            holder.set(locals.getDeclaredField(name).apply { isAccessible = true }.get(null), lazyHolder.newInstance(producer))
        }
    }
}

/** What the start command and the tests set up around the app: a network, and the stand-in server. */
object Launch {
    /** A bare activity showing [content] with an AppNavigator built as MainScreen builds it, from the started app's Koin. */
    fun navigatorHost(content: @androidx.compose.runtime.Composable (app.navigation.AppNavigator) -> Unit) =
        org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().also { screen ->
            val activity = screen.get()
            activity.setContent {
                val koin = org.koin.core.context.GlobalContext.get()
                content(app.navigation.AppNavigator(rememberNavController(), rememberCoroutineScope(), koin.get(), koin.get(), koin.get(), activity))
            }
        }

    fun online(server: AiStandInServer? = null) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        if (server != null) {
            val settings = File.createTempFile("remote-config", ".json")
            settings.writeText(org.json.JSONObject().put("api_link", server.apiLink).toString())
            System.setProperty("firebase.remoteconfig.file", settings.path)
        }
    }

    /** The config values as each test began, put back after it: a fetch changes them for the process. */
    val configBefore = mutableListOf<Pair<co.solvaza.library.objects.MyPair<String, Any>, Any>>()

    /** Online, with the app's AI requests pointed at apiLink (the stand-in server's, or one that fails). */
    fun serving(apiLink: String) {
        online()
        remoteConfig("api_link" to apiLink)
    }

    /** The remote config delivers these values, and the app applies them as on a fetch. */
    fun remoteConfig(vararg values: Pair<String, Any>) {
        val settings = File.createTempFile("remote-config", ".json")
        settings.writeText(org.json.JSONObject(values.toMap()).toString())
        System.setProperty("firebase.remoteconfig.file", settings.path)
        app.base.BaseApplication.instance.initRemoteConfig(showStopUi = false)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Runs block off the main thread while the main looper keeps running, as a device would: the
     * app's Task listeners and posts land on the main thread.
     */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun <T> off(seconds: Int = 30, block: suspend () -> T): T {
        val job = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return job.getCompleted()
    }

    /** The app started as its launcher starts it, online, with Play's plans loaded. */
    fun playReady(): Activity {
        online()
        val splash = org.robolectric.Robolectric.buildActivity(com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity::class.java).setup().get()
        val billing = org.koin.core.context.GlobalContext.get().get<app.ads.BillingManager>()
        waitUntil { billing.skuDetailsList.isNotEmpty() }
        return splash
    }

    /** Keeps the main looper running until done() holds, for at most the given seconds. */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * Steps the Compose clock and the main looper as frames pass on a device (screens with endless
     * animations never go idle), until done() holds, for at most the given seconds.
     */
    fun composeUntil(compose: androidx.compose.ui.test.junit4.ComposeTestRule, seconds: Int = 20, done: () -> Boolean): Boolean {
        compose.mainClock.autoAdvance = false
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeBy(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The main screen as a returning user opens it from the launcher. */
    fun mainScreen(compose: androidx.compose.ui.test.junit4.ComposeTestRule) = run {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("game_emulator_pref", Context.MODE_PRIVATE)
            .edit().putBoolean("pref_run_first_time", false).commit()
        compose.mainClock.autoAdvance = false
        org.robolectric.Robolectric.buildActivity(com.dalriria.rizzai.ui.view.feature.main.MainActivity::class.java).setup()
            .also { composeUntil(compose, 1) { false } }
    }

    /** Every view in the activity's window, its decor view first. */
    fun views(activity: Activity): List<android.view.View> {
        val views = mutableListOf(activity.window.decorView)
        var next = 0
        while (next < views.size) (views[next++] as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).forEach { views += group.getChildAt(it) } }
        return views
    }

    /** Runs block; each System.exit in it is recorded and stopped, so the test goes on. */
    @Suppress("DEPRECATION", "removal")
    fun exitStatuses(block: () -> Unit): List<Int> {
        val statuses = mutableListOf<Int>()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) { statuses += status; throw SecurityException("exit $status") }
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        try { runCatching(block) } finally { System.setSecurityManager(previous) }
        return statuses
    }

    /** Runs the app's looper, and waits on its background work, until it starts another activity. */
    fun nextStarted(activity: Activity, seconds: Int = 40): android.content.Intent? {
        repeat(seconds * 2) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(500)
        }
        return null
    }
}
