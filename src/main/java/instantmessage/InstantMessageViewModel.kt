/*
 * Holds the instant-message screen's state and its two actions. Instant, style and tone sit in
 * MutableStateFlows that the chips and InitHistoryCoroutine write and the UI reads through stateIn
 * views, while topicLists and chatLog build up the session. onRizzNowClicked opens a topic for the
 * current instant and requests replies behind a usage limit. saveToHistory stores a screenshot and
 * all of this state as one History row, inserted once and updated after that.
 */
package instantmessage

import app.analytics.AnalyticsLogger
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import ads.AdGate
import ads.ConfigDefaults
import app.base.BaseViewModel
import com.google.android.gms.ads.nativead.NativeAd
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.entity.InstantMessagesHistory
import com.dalriria.rizzai.baselib.data.entity.TopicList
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.domain.usecase.RizzUseCase
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.dalriria.rizzai.utils.InstantMessagePrompt
import app.rizz.util.captureScreenshot
import app.rizz.util.createFileBitmap
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.RxBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class InstantMessageViewModel(
    private val settings: BillingManager,
    adsManager: AdsManager,
    val database: RizzGptDatabase,
    val useCase: RizzUseCase,
    val prompt: InstantMessagePrompt
) : BaseViewModel() {
    /**
     * Null until a session is loaded or first saved; once set, saveToHistory updates that row.
     */
    var currentHistory: History? = null

    /**
     * Compose-observable list; onRizzNowClicked starts a new entry whenever the instant changes.
     */
    val topicLists = mutableStateListOf<TopicList>()

    val nativeAds = mutableStateListOf<NativeAd>()

    val instantState = MutableStateFlow(Instant.NetflixMaybeChill)
    /**
     * Read-only view for the UI; writers update instantState directly.
     */
    val instantStateFlow = instantState.asStateFlow().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        Instant.NetflixMaybeChill
    )

    /**
     * Null means no style is chosen; the chips toggle between null and one entry.
     */
    val styleState = MutableStateFlow<CustomizeStyle?>(null)
    val styleStateFlow = styleState.asStateFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
    val toneState = MutableStateFlow<CustomizeTone?>(null)
    val toneStateFlow = toneState.asStateFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Plain list, not observed by Compose, and saved with the history.
     */
    val chatLog = ArrayList<Message>()
    fun onRizzNowClicked(context: Context) {
        // Example: if the last topic is NetflixMaybeChill and the instant is unchanged, nothing is
        // added; switching the instant first adds an empty TopicList. Instants are compared by
        // name.
        if (topicLists.isNotEmpty() && topicLists.last().instant.name != instantState.value.name) {
            topicLists.add(TopicList(instantState.value, ArrayList()))
        } else if (topicLists.isEmpty()) {
            topicLists.add(TopicList(instantState.value, ArrayList()))
        }

        // Analytics: button_rizznow, placement=instant
        AnalyticsLogger.logEvent("button_rizznow", mapOf("placement" to "instant"))

        // The topic list is updated before this call, so it already reflects the current instant
        // when the block runs GetRepliesAction.
        val result = AdGate.checkLimitAndRun(
            context,
            settings.premiumActive,
            ConfigDefaults.limitDsInstantMessage
        ) {
            GetRepliesAction(this, context)()
        }
        // A null result means the limit popup has to be shown
        if (result == null) {
            RxBus.publish(
                TrackingParams(
                    StoreType.DS,
                    false,
                    "limit_instant",
                    "INSTANT_MESSAGE_SCREEN"
                )
            )
        }
    }


    fun saveToHistory(context: Context, onComplete: () -> Unit) {
        // Runs on IO so the database calls below stay off the main thread.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            // The capture must run on Main, so it is awaited from there; context must be a
            // MainActivity or the cast throws.
            val bitmap = viewModelScope.async(Dispatchers.Main) {
                (context as MainActivity).captureScreenshot()
            }.await()
            // Capped at 5000 ms; a timeout cancels this coroutine, so nothing is saved and
            // onComplete never runs.
            val file = withTimeout(5000) {
                createFileBitmap(context, bitmap)
            }
            // Copying keeps the existing row's id and other fields while replacing the type, image
            // path and state; with no current row, a new History is built from the same values.
            val history = currentHistory?.copy(
                historyType = HistoryType.InstantMessage,
                img = file?.absolutePath ?: "",
                instantMessagesHistory = InstantMessagesHistory(
                    instant = instantState.value,
                    style = styleState.value,
                    tone = toneState.value,
                    topicList = topicLists,
                    chatLog = chatLog
                )
            ) ?: History(
                historyType = HistoryType.InstantMessage,
                img = file?.absolutePath ?: "",
                instantMessagesHistory = InstantMessagesHistory(
                    instant = instantState.value,
                    style = styleState.value,
                    tone = toneState.value,
                    topicList = topicLists,
                    chatLog = chatLog
                )
            )
            // A new row becomes currentHistory, so the next save updates it.
            if (currentHistory != null) {
                database.getHistoryDao().update(history)
            } else {
                // insert returns the new row id as a Long, which is narrowed to Int for the copy.
                currentHistory = history.copy(id = database.getHistoryDao().insert(history).toInt())
            }

            // onComplete is posted back to Main after the write finishes.
            viewModelScope.launch(Dispatchers.Main) {
                onComplete()
            }
        }
    }
}
