/*
 * Turns a chosen screenshot into generated lines. analyzeScreenshot copies the image to a local
 * file, uploads it with an analysis prompt, parses the model's JSON reply into analytics and then
 * hands off to onGenerateClicked. That method either re-runs the analysis when no analytics are
 * held or, behind a usage-limit gate, launches GetElneVioAction, which receives this view model
 * and so works on its shared state (lines, chatLog, analytics, imagePath). Two flags drive the
 * screen: isLoadingMore covers reading the image and isRequesting covers generation, and only the
 * small state methods below clear them. initHistory restores the same state from a saved record,
 * and saveToHistory writes it back through SaveHistoryAction.
 */
package app.elnevio

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import ads.AdGate
import ads.ConfigDefaults
import app.analytics.AnalyticsLogger
import app.ads.AdsManager
import app.ads.AdsEvent
import app.ads.AnalyticsTracker
import app.ads.BillingManager
import app.connect.createGson
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.rizz.util.createFile
import app.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.response.AnalyticsResponse
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.data.response.ResponseType
import com.dalriria.rizzai.baselib.domain.usecase.RizzUseCase
import com.dalriria.rizzai.utils.ElneVioPrompt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class ElneVioViewModel(
    private val appConfig: BillingManager,
    adsManager: AdsManager,
    val database: RizzGptDatabase,
    val useCase: RizzUseCase,
    val prompt: ElneVioPrompt,
) : BaseViewModel() {

    /**
     * Set only by initHistory when a saved screenshot record is opened; it stays null for a fresh
     * upload.
     */
    var history: History? = null
    /**
     * Parsed result of the image analysis; while it is null, onGenerateClicked re-runs the
     * analysis instead of generating.
     */
    var analytics: AnalyticsResponse? = null
    val imagePath = mutableStateOf("")
    /**
     * A snapshot list, so Compose recomposes as lines are added; chatLog beside it is a plain
     * ArrayList, so changing it triggers no recomposition.
     */
    val lines = SnapshotStateList<ElneVio>()
    val chatLog = ArrayList<Message>()

    /**
     * Remembers the last source given to analyzeScreenshot, so a generate request made before
     * analytics exist can re-run the analysis on the same image.
     */
    private var isUriSource = true
    private var imageUri = ""

    /** The screenshot is being read, and lines are being generated. */
    val isLoadingMore = MutableStateFlow(false)
    /**
     * True from the moment the limit gate admits a generation until onRequestFinished,
     * onLimitReached or onAnalysisFailed clears it.
     */
    val isRequesting = MutableStateFlow(false)

    /** The upload went out: the screen waits for the reading of the image. */
    fun onAnalysisComplete() {
        isLoadingMore.value = true
    }

    /** The image could not be read: back to the start, with the request error shown. */
    fun onAnalysisFailed() {
        isLoadingMore.value = false
        isRequesting.value = false
        showError()
    }

    /** The free uses are spent: nothing is generated. */
    fun onLimitReached() {
        isRequesting.value = false
    }

    /** Lines are on their way: the reading dialog goes. */
    fun stopLoading() {
        isLoadingMore.value = false
    }

    /** A request gave no lines. */
    fun resetState() {
        isLoadingMore.value = false
        showError()
    }

    fun onRequestFinished() {
        isLoadingMore.value = false
        isRequesting.value = false
    }

    fun analyzeScreenshot(context: Context, uri: String, isUri: Boolean) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            // File creation is capped at 5000 ms, past which there is no file and the analysis
            // fails; the upload only starts once a local file exists.
            val file = withTimeoutOrNull(5000) {
                createFile(context, uri, isUri)
            }
            if (file == null) {
                onAnalysisFailed()
                return@launch
            }
            // The source is stored only after a file exists, so a failed copy leaves the previous
            // retry source in place.
            isUriSource = isUri
            imageUri = uri
            imagePath.value = file.canonicalPath ?: ""
            // The flow is collected with launchIn(viewModelScope) below, so collection outlives
            // this IO coroutine; flowOn moves only the upstream request onto IO.
            useCase.analyticsImages(
                BotRequest(
                    model = ConfigDefaults.modelClaude.second.toString(),
                    prompt = prompt.getAnalyticsImageSystemPrompt(),
                ),
                file
            ).flowOn(Dispatchers.IO).onStart {
                onAnalysisComplete()
            }.onEmpty {
                onAnalysisFailed()
                AnalyticsLogger.logEvent("upload_screenshot", mapOf("status" to "fail"))
            }.onEach {
                it.data.content?.let { content ->
                    // The model refused to analyse the image
                    if (
                        content.first().text.contains("I apologize") ||
                        content.first().text.contains("but I cannot") ||
                        content.first().text.contains("As an AI assistant")
                    ) {
                        onAnalysisFailed()
                        AnalyticsTracker.post(AdsEvent("upload_screenshot_nsfw", emptyMap()))
                        return@onEach
                    }
                    if (content.isNotEmpty()) {
                        // A parse error thrown here travels down to the catch operator, which
                        // handles exceptions from the onEach above it as well as from the request,
                        // and ends in onAnalysisFailed.
                        val analysis = createGson().fromJson(
                            content.first().text,
                            AnalyticsResponse::class.java
                        )
                        if (analysis != null) {
                            this@ElneVioViewModel.analytics = analysis
                            val item = ResponseType.fromValue(analysis.type).name
                            AnalyticsLogger.logEvent(
                                "upload_screenshot",
                                mapOf("status" to "success", "item" to item)
                            )
                            // Now that analytics is set, this call goes straight to the gated
                            // generation path with isSpicy false and isPremium true.
                            onGenerateClicked(context, false, true)
                        }
                    } else {
                        onAnalysisFailed()
                    }
                }
            }.catch {
                onAnalysisFailed()
                AnalyticsLogger.logEvent("upload_screenshot", mapOf("status" to "fail"))
            }.launchIn(viewModelScope)
        }
    }


    /** Saves the screenshot, its analysis and the lines to history. */
    fun saveToHistory() {
        // SaveHistoryAction receives the whole view model and runs on IO.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) { SaveHistoryAction(this@ElneVioViewModel)() }
    }

    /**
     * When analytics is null, the flags are ignored and only the analysis runs. Its success calls
     * back here with isSpicy false, so a spicy request made before analysis proceeds as a
     * non-spicy one.
     */
    fun onGenerateClicked(context: Context, isSpicy: Boolean, isPremium: Boolean) {
        if (analytics == null) {
            analyzeScreenshot(context, imageUri, isUriSource)
        } else {
            AnalyticsLogger.logEvent(
                if (isSpicy) "button_spicy" else "button_rizznow",
                mapOf("placement" to "upload")
            )
            // The gate takes the premium flag and a per-mode limit, and sets isRequesting and
            // launches GetElneVioAction only if it runs the block. A null result is treated as the
            // limit being hit: isRequesting is cleared and a tracking event named for the mode is
            // posted.
            val result = AdGate.checkLimitAndRun(
                context,
                appConfig.premiumActive,
                if (isSpicy) ConfigDefaults.limitDsUploadScreenshotSpicy else ConfigDefaults.limitDsUploadScreenshot,
            ) {
                isRequesting.value = true
                viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                    GetElneVioAction(this@ElneVioViewModel, isSpicy, isPremium, context)()
                }
            }
            if (result == null) {
                onLimitReached()
                AnalyticsTracker.post(
                    TrackingParams(
                        StoreType.DS,
                        false,
                        if (isSpicy) "limit_upload_ss_spicy" else "limit_upload_ss_rizz",
                        "PICKUP_LINES_SCREEN"
                    )
                )
            }
        }
    }

    /**
     * Only records of type UploadScreenShot with a non-null elneVioHistory are loaded; any other
     * id leaves state unchanged. addAll appends, so calling this twice on one view model
     * duplicates the lines and chat entries.
     */
    suspend fun initHistory(historyId: Int) {
        database.getHistoryDao().getHistory(historyId)?.also {
            if (it.historyType == HistoryType.UploadScreenShot) {
                val pickupLine = it.elneVioHistory
                if (pickupLine != null) {
                    history = it
                    imagePath.value = pickupLine.img
                    analytics = pickupLine.analytics
                    lines.addAll(pickupLine.lines)
                    chatLog.addAll(pickupLine.chatLog)
                }
            }
        }
    }
}
