/*
 * Calls RizzUseCase from Koin against AiStandInServer, which is started for each test instance and
 * stopped afterwards, along with the PostedEvents listener. useCase() first points the app at an
 * API link with Launch.serving, then fetches the use case. Each flow is collected to a list off
 * the main thread with Launch.off. A success yields exactly one reply. A failure yields no replies
 * and posts a request_error event.
 */
package data

import android.graphics.Bitmap
import app.base.BaseApplication
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.model.TypeOfRole
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.data.response.Rizz
import com.dalriria.rizzai.baselib.domain.usecase.RizzUseCase
import com.google.gson.Gson
import kotlinx.coroutines.flow.toList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Launch
import start.PostedEvents
import standin.ai.AiStandInServer
import java.io.File
import java.net.ServerSocket

/** The AI requests, through the use case Koin builds, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AiRequestTest {
    @get:Rule
    val started = AppRule()
    private val server = AiStandInServer().start()
    private val events = PostedEvents()

    @After
    fun stop() {
        server.stop()
        events.close()
    }

    private fun useCase(apiLink: String = server.apiLink): RizzUseCase {
        Launch.serving(apiLink)
        return GlobalContext.get().get()
    }

    /**
     * A system turn followed by the given user turn, for the model gpt-test.
     */
    private fun chat(user: String) = BotRequest(
        "gpt-test",
        listOf(Message(TypeOfRole.SYSTEM.role, "You write openers."), Message(TypeOfRole.USER.role, user)),
    )

    /**
     * Message content is JSON of the form {rizz:[...]}; returns the list of lines.
     */
    private fun lines(content: String) = Gson().fromJson(content, Rizz::class.java).rizz

    @Test
    fun anImageIsSummarizedIntoAnAnalysis() {
        val file = File(BaseApplication.instance.cacheDir, "shot.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val useCase = useCase()
        val reply = Launch.off { useCase.analyticsImages(BotRequest("claude-test", prompt = "Classify"), file).toList() }.single()
        val analysis = reply.data.content!!.single().text
        assertTrue(analysis, analysis.contains("40x30 PNG"))
    }

    @Test
    fun aTypedConversationComesBackAsTheAskedNumberOfLines() {
        val useCase = useCase()
        // The prompt asks for 3 replies in the {rizz:[]} format. Exactly 3 lines must come back,
        // and at least one must mention hiking.
        val reply = Launch.off { useCase.getCalveVo(chat("She says: I love hiking. Give me 3 replies. Response with following json format: {rizz:[]}")).toList() }.single()
        val lines = lines(reply.choices.first().message.content)
        assertEquals(3, lines.size)
        assertTrue(lines.toString(), lines.any { it.contains("hiking") })
    }

    @Test
    fun anInstantTopicComesBackAsLines() {
        val useCase = useCase()
        val reply = Launch.off { useCase.getInstantMessages(chat("Give me 2 openers about pizza night")).toList() }.single()
        // Two openers asked for, two lines returned.
        assertEquals(2, lines(reply.choices.first().message.content).size)
    }

    @Test
    fun anErrorReplyEmitsNothingAndReportsTheError() {
        val useCase = useCase()
        // A request with only a system turn and no user turn gets an error reply. The flow then
        // completes empty and posts request_error.
        val replies = Launch.off { useCase.getElneVio(BotRequest("gpt-test", listOf(Message(TypeOfRole.SYSTEM.role, "no user turn")))).toList() }
        assertTrue(replies.isEmpty())
        assertTrue("request_error" in events.names)
    }

    @Test
    fun aServerThatNeverAnswersTimesOutIntoTheErrorPath() {
        // ServerSocket(0) binds a free local port but never accepts, so a request there gets no
        // answer and ends in the timeout error path. Both keys in the link JSON point at it, and
        // use closes the socket afterwards.
        ServerSocket(0).use { silent ->
            val link = "{\"stg\":\"http://127.0.0.1:${silent.localPort}/\",\"pord\":\"http://127.0.0.1:${silent.localPort}/\"}"
            val useCase = useCase(link)
            val replies = Launch.off { useCase.getCalveVo(chat("Give me 3 lines")).toList() }
            assertTrue(replies.isEmpty())
            assertTrue("request_error" in events.names)
        }
    }
}
