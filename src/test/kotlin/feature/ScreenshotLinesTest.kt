package feature

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.base.BaseApplication
import app.elnevio.ElneVioView
import org.robolectric.annotation.Config
import app.elnevio.ElneVioViewModel
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.response.AnalyticsResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ai.AiStandInServer
import start.AppRule
import start.Launch
import java.io.File

/**
 * A screenshot is classified by the AI service, its lines come back, count down the quota and are saved to history;
 * "Rizz more" on the screen adds new lines; a session whose lines repeat reopens; a failed request shows its error.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenshotLinesTest {
    @get:Rule(order = 0)
    val started = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private val server = AiStandInServer().start()
    private val context = BaseApplication.instance

    @After
    fun stop() = server.stop()

    /**
     * Writes a 40 by 80 PNG filled with one colour to the cache and returns it. The file is named
     * after the colour, so each colour has its own file.
     */
    private fun screenshot(color: Int) = File(context.cacheDir, "shot-$color.png").apply {
        outputStream().use { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Points the app at the server before fetching the view model from Koin.
     */
    private fun viewModel(): ElneVioViewModel {
        Launch.serving(server.apiLink)
        return GlobalContext.get().get()
    }

    @Test
    fun aScreenshotIsClassifiedAndItsLinesCountDownAndReopenFromHistory() {
        val viewModel = viewModel()
        viewModel.analyzeScreenshot(context, screenshot(Color.BLUE).path, false)
        assertTrue(Launch.waitUntil { viewModel.lines.isNotEmpty() })
        // The analysis sorts the image into one of the types C, B or O.
        assertTrue(viewModel.analytics!!.type in listOf("C", "B", "O"))
        // One analysis spends one of the default 4, leaving 3.
        assertTrue(Launch.waitUntil { context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_upload_a_screenshot", 4) == 3 })

        val first = viewModel.lines.size
        // Generating again on the same screenshot appends lines instead of replacing them.
        viewModel.onGenerateClicked(context, false, false)
        assertTrue(Launch.waitUntil { viewModel.lines.size > first })

        // The saved row is reopened by id in the view model fetched again. Ads are filtered out of
        // both lists, so only the non-ad lines must match, in order.
        viewModel.saveToHistory()
        val dao = GlobalContext.get().get<RizzGptDatabase>().getHistoryDao()
        assertTrue(Launch.waitUntil { Launch.off { dao.getAll() }.isNotEmpty() })
        val saved = Launch.off { dao.getAll().first() }
        val reopened = GlobalContext.get().get<ElneVioViewModel>()
        Launch.off { reopened.initHistory(saved.id) }
        assertEquals(viewModel.lines.filterNot { it.isAd() }.map { it.line }, reopened.lines.filterNot { it.isAd() }.map { it.line })
    }

    @Test
    fun eachClassOfScreenshotGetsItsOwnPrompt() {
        val systemPrompts = mutableMapOf<String, String?>()
        viewModel()
        // Colours are tried until three types have been seen, then the loop stops. If the list
        // runs out first, the final assert fails.
        for (color in listOf(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.GRAY, Color.WHITE, Color.BLACK, Color.DKGRAY, Color.LTGRAY, 0xFF123456.toInt())) {
            if (systemPrompts.size == 3) break
            // The quota is reset on each pass, so no pass hits the paywall.
            context.getSharedPreferences("LIMIT_PREMIUM", 0).edit().putInt("limit_ds_upload_a_screenshot", 4).commit()
            val viewModel = GlobalContext.get().get<ElneVioViewModel>()
            viewModel.analyzeScreenshot(context, screenshot(color).path, false)
            assertTrue(Launch.waitUntil { viewModel.lines.isNotEmpty() })
            val type = viewModel.analytics!!.type
            // Stores the system message under its type; a later image of the same type overwrites
            // the entry.
            systemPrompts[type] = viewModel.chatLog.first { it.role == "system" }.content.toString()
            // The expected system prompt comes from the view model's prompt for the parsed type,
            // with the same false argument.
            val expected = viewModel.prompt.getPrompt(com.dalriria.rizzai.baselib.data.response.ResponseType.fromValue(type))
            assertEquals(expected.getSystemPrompt(false), systemPrompts[type])
            // The user message must contain the description from the analysis.
            assertTrue(viewModel.chatLog.first { it.role == "user" }.content.toString().contains(viewModel.analytics!!.description))
        }
        assertEquals(setOf("C", "B", "O"), systemPrompts.keys)
    }

    @Test
    fun atZeroThePaywallOpensInsteadOfARequest() {
        val viewModel = viewModel()
        // A first analysis is made while quota remains, so there are lines to generate more from.
        viewModel.analyzeScreenshot(context, screenshot(Color.RED).path, false)
        assertTrue(Launch.waitUntil { viewModel.lines.isNotEmpty() })
        val paywalls = mutableListOf<String>()
        val subscription = app.ads.RxBus.bus.subscribe { if (it is app.rizz.util.TrackingParams) paywalls += it.value }
        // The quota is set to zero only after the first lines arrive, so only the Generate call
        // meets it.
        context.getSharedPreferences("LIMIT_PREMIUM", 0).edit().putInt("limit_ds_upload_a_screenshot", 0).commit()
        val lines = viewModel.lines.size
        viewModel.onGenerateClicked(context, false, false)
        // Three seconds for any stray request or event to show.
        Launch.waitUntil(3) { false }
        subscription.dispose()
        assertEquals(listOf("limit_upload_ss_rizz"), paywalls)
        // The line count is unchanged, so no request was made.
        assertEquals(lines, viewModel.lines.size)
    }

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<androidx.activity.ComponentActivity>>()

    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /** The device's media provider, as the photo picker hands a pick on: a content:// URI whose PNG it opens. */
    class PickedImages : ContentProvider() {
        /**
         * Opens, read-only, the file named by the URI's last path segment.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Returns a one-row cursor whose display name is the URI's last path segment.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes do nothing here: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The screenshot screen as home's photo picker opens it (its route decodes the URI), for a new screenshot. */
    private fun screen(viewModel: ElneVioViewModel, color: Int) {
        // Registers the provider under the feature.picked authority that the URI below uses.
        Robolectric.setupContentProvider(PickedImages::class.java, "feature.picked")
        // The PNG is copied into the files directory, where openFile looks for it.
        screenshot(color).copyTo(File(context.filesDir, "shot-$color.png"), overwrite = true)
        // groupId is -1 here, for a new screenshot, while the history test passes a saved row's id
        // with an empty URI.
        screens.add(Launch.navigatorHost { ElneVioView(viewModel, appState = it, uri = "content://feature.picked/shot-$color.png", groupId = -1, lockVip = true) })
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun rizzMoreOnTheScreenAddsThreeNewLines() {
        val viewModel = viewModel()
        screen(viewModel, Color.BLUE)
        val lines = { viewModel.lines.filterNot { it.isAd() }.map { it.line } }
        // Waits for three non-ad lines with no request running; the screen's first analysis spent
        // one of the four.
        assertTrue(Launch.composeUntil(compose) { lines().size == 3 && !viewModel.isRequesting.value })
        assertEquals(3, context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_upload_a_screenshot", 4))
        // The buttons come back once the request is over; they are tapped when in place.
        Launch.composeUntil(compose, 1) { false }
        compose.onNodeWithText("Rizz more").performClick()
        // Rizz more adds three lines, making six.
        assertTrue(Launch.composeUntil(compose) { lines().size == 6 })
        Launch.composeUntil(compose, 1) { false }
        // All six lines differ, so the new ones do not repeat the first three.
        assertEquals(6, lines().distinct().size)
        // The newest line is on screen.
        assertTrue(compose.onAllNodesWithText(lines().last()).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun aSessionWhoseLinesRepeatReopensWithEachOfThem() {
        val dao = GlobalContext.get().get<RizzGptDatabase>().getHistoryDao()
        val same = ElneVio("Is your name Wi-Fi?")
        // A stored session holding the same line twice, with an analysis of type O.
        Launch.off { dao.insert(History(historyType = HistoryType.UploadScreenShot, img = "",
            elneVioHistory = ElneVioHistory("", listOf(same, same), AnalyticsResponse(emptyList(), "", "O"), arrayListOf()))) }
        val id = Launch.off { dao.getAll() }.single().id
        screens.add(Launch.navigatorHost { ElneVioView(viewModel(), appState = it, uri = "", groupId = id, lockVip = false) })
        // Both copies are shown; the repeated line is not collapsed into one.
        assertTrue(Launch.composeUntil(compose) { compose.onAllNodesWithText(same.line).fetchSemanticsNodes().size == 2 })
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun anUnreachableServiceShowsTheErrorViewAndSpendsNoQuota() {
        // The api_link is set to loopback port 1, and this test does not use the server.
        Launch.serving("{\"pord\":\"http://127.0.0.1:1/\"}")
        screen(GlobalContext.get().get(), Color.GREEN)
        assertTrue(Launch.composeUntil(compose) { compose.onAllNodesWithText("Something went wrong, please try again").fetchSemanticsNodes().isNotEmpty() })
        // Still the default 4, so the failed request spent nothing.
        assertEquals(4, context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_upload_a_screenshot", 4))
    }
}
