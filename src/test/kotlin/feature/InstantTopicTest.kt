package feature

import app.base.BaseApplication
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import instantmessage.InstantMessageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.ai.AiStandInServer
import start.AppRule
import start.Launch

/** J7: a topic with a style and a tone gets its opening lines; switching topic asks again; the quota counts down. */
@RunWith(RobolectricTestRunner::class)
class InstantTopicTest {
    @get:Rule
    val started = AppRule()
    private val server = AiStandInServer().start()
    private val context = BaseApplication.instance

    @After
    fun stop() = server.stop()

    @Test
    fun aTopicWithStyleAndToneGetsLinesAndSwitchingTopicAsksAgain() {
        Launch.serving(server.apiLink)
        val viewModel = GlobalContext.get().get<InstantMessageViewModel>()
        viewModel.instantState.value = Instant.CoffeeDate
        viewModel.styleState.value = CustomizeStyle.Funny
        viewModel.toneState.value = CustomizeTone.Playful
        viewModel.onRizzNowClicked(context)
        assertTrue(Launch.waitUntil { viewModel.topicLists.firstOrNull()?.lines?.isNotEmpty() == true })
        val asked = viewModel.chatLog.first { it.role == "user" }.content.toString()
        assertTrue(asked, asked.contains("Funny") && asked.contains("Playful"))
        assertTrue(Launch.waitUntil { context.getSharedPreferences("LIMIT_PREMIUM", 0).getInt("limit_ds_instant_message", 4) == 3 })

        viewModel.instantState.value = Instant.TravelBuddy
        viewModel.onRizzNowClicked(context)
        assertTrue(Launch.waitUntil { viewModel.topicLists.size == 2 && viewModel.topicLists[1].lines.isNotEmpty() })
        assertEquals(Instant.TravelBuddy, viewModel.topicLists[1].instant)
    }

    @Test
    fun atZeroThePaywallOpensInsteadOfARequest() {
        Launch.serving(server.apiLink)
        context.getSharedPreferences("LIMIT_PREMIUM", 0).edit().putInt("limit_ds_instant_message", 0).commit()
        val paywalls = mutableListOf<String>()
        val subscription = app.ads.RxBus.bus.subscribe { if (it is app.rizz.util.TrackingParams) paywalls += it.value }
        val viewModel = GlobalContext.get().get<InstantMessageViewModel>()
        viewModel.onRizzNowClicked(context)
        Launch.waitUntil(3) { false }
        subscription.dispose()
        assertEquals(listOf("limit_instant"), paywalls)
        assertTrue(viewModel.topicLists.single().lines.isEmpty())
    }
}
