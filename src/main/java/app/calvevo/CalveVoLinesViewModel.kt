/*
 * Drives a screen where the user fills alternating dialog lines and asks a chat model for
 * suggested replies, in a normal or spicy mode. getReplies passes a usage-limit gate, then appends
 * a system prompt and a user prompt built from dialogLines to chatLog and sends the whole log
 * through useCase.getCalveVo. handleDataResponse parses each reply as JSON into new lines appended
 * to elneVio, uses up one unit of the matching limit and adds the reply to chatLog. initHistory
 * replaces all three lists from a saved CalveVo history, and deleteHistory removes the history it
 * loaded.
 */
package app.calvevo

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import ads.AdGate
import app.ads.AdsManager
import app.ads.BillingManager
import ads.ConfigDefaults
import ads.decrementLimit
import ads.getPremiumPrefs
import app.ads.RxBus
import app.analytics.AnalyticsLogger
import app.base.BaseViewModel
import app.connect.createGson
import app.rizz.util.TrackingParams
import app.rizz.util.RizzEventName
import app.rizz.util.RizzType
import app.rizz.util.StoreType
import com.google.android.gms.ads.nativead.NativeAd
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.model.TypeOfRole
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import com.dalriria.rizzai.baselib.data.response.Rizz
import com.dalriria.rizzai.baselib.domain.usecase.RizzUseCase
import com.dalriria.rizzai.utils.CalveVoPrompt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CalveVoLinesViewModel(
    val billingManager: BillingManager,
    adsManager: AdsManager,
    val db: RizzGptDatabase,
    val useCase: RizzUseCase,
    val prompt: CalveVoPrompt
) : BaseViewModel() {

    /**
     * Labels the odd dialog slots in the user prompt; while empty, a generic label is used
     * instead.
     */
    val partnerName: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Exposes partnerName while collected; collectors see "" until a name is set.
     */
    val saveName = partnerName.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(), ""
    )

    /**
     * Set only by initHistory; while it is null, deleteHistory touches no database row.
     */
    var currentHist: History? = null

    /**
     * Starts with six empty slots; even indexes hold the user's lines and odd indexes the
     * partner's, so position alone decides the speaker.
     */
    val dialogLines = mutableStateListOf<String>().apply {
        addAll(List(6) { "" })
    }

    /**
     * Each new batch from handleDataResponse is appended, so results from earlier requests stay in
     * the list.
     */
    val elneVio = mutableStateListOf<ElneVio>()

    /**
     * Does nothing when no history has this id, or when it is not a CalveVo entry with saved
     * data. All three lists are cleared before refilling, so restored state replaces the current
     * state rather than being appended to it.
     */
    fun initHistory(id: Int) {
        viewModelScope.launch {
            val hist = db.getHistoryDao().getHistory(id) ?: return@launch
            Log.d("initHistory", "before initHistory ${elneVio.size}")

            when (hist.historyType) {
                HistoryType.CalveVo ->
                    hist.calveVoHistory?.let {
                        currentHist = hist
                        dialogLines.clear()
                        elneVio.clear()
                        chatLog.clear()

                        elneVio.addAll(it.lines)
                        chatLog.addAll(it.chatLog)
                        dialogLines.addAll(it.dialogConversation)

                        Log.d("initHistory", "after initHistory ${elneVio.size}")
                    }

                else -> {

                }
            }
        }
    }

    /**
     * Spiciness picks the prompt variant, the limit that is checked and later used up, and the
     * analytics event name.
     */
    fun getReplies(context: Context, spiciness: Boolean) {
        AnalyticsLogger.logEvent(
            if (spiciness) "button_spicy" else "button_rizznow",
            mapOf("placement" to "manually")
        )
        val isPremium = billingManager.premiumActive
        val limitTag = if (spiciness) ConfigDefaults.limitDsCalveVoSpicy
        else ConfigDefaults.limitDsCalveVo;

        // Set only in the fallback branch and published once, after the gate call has returned.
        var errorNotis: TrackingParams? = null;
        AdGate.checkLimitAndRun(
            context, isPremium, limitTag
        ) {
            // This is the same list as chatLog, not a copy, so each call adds a new system and
            // user message to the conversation kept from earlier calls or restored from history.
            val messageLog = chatLog;

            viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                messageLog.addAll(
                    listOf(
                        Message(
                            role = TypeOfRole.SYSTEM.getRole(),
                            content = prompt.getPromptSystem(spiciness)
                        ),
                        Message(
                            role = TypeOfRole.USER.getRole(),
                            // The speaker goes by the line's slot, before empty slots are left out.
                            content = (dialogLines.mapIndexed { index, s ->
                                (if (index % 2 == 0) "I say: " else {
                                    if (partnerName.value.isNotEmpty()) "${partnerName.value} says: " else "She/he says: "
                                }) + s
                            }.filterIndexed { index, _ -> dialogLines[index].isNotEmpty() })
                                .let { prompt.getPromptUser(spiciness, it) }
                        )
                    )
                )

                // The whole accumulated log is sent, not just the two messages added above.
                val requestBody = BotRequest(
                    model = ConfigDefaults.modelGpt.second.toString(),
                    messages = messageLog
                )

                // onCompletion comes before catch, so hideLoading runs whether the flow ends
                // normally or fails; an empty flow shows an error, and each emitted response is
                // handled on its own.
                useCase.getCalveVo(requestBody)
                    .flowOn(Dispatchers.IO)
                    .onStart { showLoading() }
                    .onEmpty { showError() }
                    .onEach {
                        handleDataResponse(it, context, spiciness)
                    }
                    .onCompletion { hideLoading() }
                    .catch { showError() }
                    .launchIn(viewModelScope)
            }
        } ?: run {
            // Reached when checkLimitAndRun returns null; builds a DS tracking event for the
            // manual text screen, tagged by limit kind.
            errorNotis = TrackingParams(
                StoreType.DS,
                false,
                (if (spiciness) "limit_text_spicy" else "limit_text_rizz"),
                "TEXT_MANUALLY_SCREEN"
            );
        }

        errorNotis?.let { RxBus.publish(it) }
    }

    /**
     * Holds the prompts added by getReplies and the model replies added by handleDataResponse, in
     * that order.
     */
    val chatLog = mutableListOf<Message>()

    /**
     * A limit unit is used up only after the reply has produced at least one non-empty line, so an
     * empty result does not count against the user.
     */
    private fun handleDataResponse(
        it: ResponseRequest,
        context: Context,
        spiciness: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            if (it.choices.isEmpty()) {
                showError()
                return@launch
            }

            val textRep = it.choices.first().message.content

            // The reply text is parsed as JSON for Rizz; malformed JSON throws inside this
            // coroutine and reaches exceptionHandler.
            val match =
                createGson().fromJson(textRep, Rizz::class.java)

            // Example: rizz of "a", "" and "b" gives two ElneVio lines, both tagged with the
            // current spiciness.
            val updateReps = match.rizz.filterNot { it.isEmpty() }
                .map { ElneVio(line = it, isSpicy = spiciness) }

            if (updateReps.isEmpty()) {
                showError()
                return@launch
            }

            context.getPremiumPrefs().let {
                decrementLimit(
                    it,
                    if (spiciness) ConfigDefaults.limitDsCalveVoSpicy else ConfigDefaults.limitDsCalveVo
                )
            }

            // The assistant message is kept so the next request continues the same conversation.
            chatLog.addAll(
                listOf(it.choices.first().message)
            )

            elneVio.addAll(updateReps)

            RxBus.publish(RizzEventName(RizzType.CalveVo))
        }
    }

    val nativeAds = mutableStateListOf<NativeAd>();

    /** Saves the session to history, then runs onSaved on the main thread. */
    fun saveToHistory(context: Context, onSaved: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            SaveHistoryJob(this@CalveVoLinesViewModel, context, onSaved).run()
        }
    }

    /**
     * onDone is called on the IO dispatcher, even when no history was loaded.
     */
    fun deleteHistory(context: Context, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            currentHist?.let {
                db.getHistoryDao().remove(it.id)
            }
            onDone()
        }
    }
}
