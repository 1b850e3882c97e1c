package data

import ads.getPremiumPrefs
import app.ads.BillingManager
import app.ads.RxBus
import app.calvevo.CalveVoLinesViewModel
import app.rizz.util.TrackingParams
import app.base.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Launch
import standin.ai.AiStandInServer

/** The free-use quota of the typed conversation (limit_ds_text_manually, 4 by default). */
@RunWith(RobolectricTestRunner::class)
class QuotaTest {
    @get:Rule
    val started = AppRule()
    private val server = AiStandInServer().start()
    private val context = BaseApplication.instance
    private val limits = context.getPremiumPrefs()
    private val paywalls = mutableListOf<TrackingParams>()
    private val subscription = RxBus.bus.subscribe { if (it is TrackingParams) paywalls += it }

    @After
    fun stop() {
        server.stop()
        subscription.dispose()
    }

    private fun viewModel(apiLink: String = server.apiLink): CalveVoLinesViewModel {
        Launch.serving(apiLink)
        // Fills the first dialog line so the request has text to send.
        return GlobalContext.get().get<CalveVoLinesViewModel>().apply { dialogLines[0] = "I just got back from Lisbon" }
    }

    private fun left() = limits.getInt("limit_ds_text_manually", 4)

    @Test
    fun aSuccessfulReplyCountsOneUseDown() {
        val viewModel = viewModel()
        viewModel.getReplies(context, false)
        assertTrue(Launch.waitUntil { viewModel.elneVio.isNotEmpty() && left() == 3 })
    }

    @Test
    fun aFailedRequestCostsNothing() {
        // Port 1 on localhost has nothing to answer, so the request fails. waitUntil with a
        // condition that is never true just lets its time pass before the checks. The count must
        // stay at 4.
        val viewModel = viewModel("{\"pord\":\"http://127.0.0.1:1/\"}")
        viewModel.getReplies(context, false)
        Launch.waitUntil(5) { false }
        assertTrue(viewModel.elneVio.isEmpty())
        assertEquals(4, left())
    }

    @Test
    fun atZeroThePaywallOpensInsteadOfTheRequest() {
        // commit writes synchronously, so the zero is in place before the view model reads it.
        limits.edit().putInt("limit_ds_text_manually", 0).commit()
        val viewModel = viewModel()
        viewModel.getReplies(context, false)
        Launch.waitUntil(3) { false }
        // Exactly one paywall opening, marked limit_text_rizz, and no replies.
        assertEquals("limit_text_rizz", paywalls.single().value)
        assertTrue(viewModel.elneVio.isEmpty())
    }

    @Test
    fun aPremiumUserIsNotStoppedAtZero() {
        limits.edit().putInt("limit_ds_text_manually", 0).commit()
        val viewModel = viewModel()
        // Premium is set after the view model exists but before the call. The request must still
        // go through at zero with no limit_text_rizz paywall.
        GlobalContext.get().get<BillingManager>().premiumActive = true
        viewModel.getReplies(context, false)
        assertTrue(Launch.waitUntil { viewModel.elneVio.isNotEmpty() })
        assertFalse(paywalls.any { it.value == "limit_text_rizz" })
    }
}
