/*
 * Builds a chat request from the view model's prompt and selected instant, style and tone, sends
 * it through the use case's flow, and turns the model's JSON reply into reply lines added to the
 * current topic. The view model owns the shared chat log and topic list. Each call first appends a
 * system and a user message to the log, so the log grows across calls. Loading is shown when the
 * flow starts and hidden when it completes, and empty or failed flows route to showError.
 */
package instantmessage

import app.ads.AnalyticsTracker
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.model.TypeOfRole
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.data.response.Rizz
import ads.ConfigDefaults
import ads.decrementLimit
import ads.getPremiumPrefs
import app.rizz.util.RizzType
import app.rizz.util.RizzEventName
import app.connect.createGson
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class GetRepliesAction(private val viewModel: InstantMessageViewModel, private val context: Context) {
    operator fun invoke() {
        val getInstantMessages = viewModel.useCase.getInstantMessages

        val chatMessages: List<Message> = listOf(
            Message(
                TypeOfRole.SYSTEM.role,
                viewModel.prompt.getSystemPrompt()
            ),
            Message(
                TypeOfRole.USER.role, viewModel.prompt.getPromptUser(
                    viewModel.instantState.value, viewModel.styleState.value, viewModel.toneState.value
                )
            )
        )

        // The whole accumulated log is sent, not just these two messages, so earlier turns stay in
        // the request.
        viewModel.chatLog.addAll(chatMessages)

        // The model name is the second element of ConfigDefaults.modelGpt, converted to a string.
        val payload = BotRequest(
            ConfigDefaults.modelGpt.second.toString(),
            viewModel.chatLog
        )

        // Loading, empty, error and completion states follow the request flow
        getInstantMessages(payload)
            .flowOn(Dispatchers.IO)
            .onStart { viewModel.showLoading() }
            .onEmpty { viewModel.showError() }
            .onEach {
                // Each emission is handled in its own coroutine, so onCompletion can hide loading
                // before parsing finishes, and exceptions thrown here reach the view model's
                // exceptionHandler rather than the flow's catch.
                viewModel.viewModelScope.launch(Dispatchers.IO + viewModel.exceptionHandler) {
                    if (it.choices.isEmpty()) {
                        viewModel.showError()
                        return@launch
                    }

                    val rawResult: String = it.choices.first().message.content

                    // The first choice's content must be JSON that Gson maps to Rizz, and its rizz
                    // property supplies the candidate lines.
                    val resultData = createGson().fromJson(rawResult, Rizz::class.java).rizz

                    val validResults: MutableList<String> = resultData.toMutableList()
                    // Only empty strings are dropped, so ["Hi", "", "Hey"] becomes ["Hi", "Hey"];
                    // whitespace-only strings stay.
                    validResults.removeAll { line -> line.isEmpty() }

                    val lines: List<ElneVio> = validResults.map { line ->
                        ElneVio(line, false)
                    }.toList()

                    // If every line was empty, the reply counts as a failure and no limit is
                    // consumed.
                    if (lines.isEmpty()) {
                        viewModel.showError()
                        return@launch
                    }

                    val sharedPref = context.getPremiumPrefs()

                    // The usage limit is decremented only after a non-empty result, so failed or
                    // empty replies do not count against it.
                    decrementLimit(sharedPref, ConfigDefaults.limitDsInstantMessage)

                    // The assistant reply joins the log so the next call continues the same
                    // conversation.
                    viewModel.chatLog.addAll(listOf(it.choices.first().message))

                    // Lines are stored only when the last topic's instant name matches the
                    // currently selected instant; otherwise topicLists is left unchanged.
                    val isSameTopic =
                        viewModel.topicLists.isNotEmpty() && viewModel.topicLists.last().instant.name == viewModel.instantState.value.name

                    if (isSameTopic) {
                        val topics =
                            viewModel.topicLists.last().apply {
                                this.lines.addAll(lines)
                            }

                        // The mutated last entry is removed and added back, so the list ends with
                        // the same object at the same position.
                        viewModel.topicLists.removeAt(viewModel.topicLists.lastIndex)
                        viewModel.topicLists.add(topics)
                    }

                    // The analytics event is posted only on the success path.
                    AnalyticsTracker.post(RizzEventName(RizzType.InstantMessages))
                }
            }
            .onCompletion { viewModel.hideLoading() }
            .catch { viewModel.showError() }
            .launchIn(viewModel.viewModelScope)
            .start()
    }

}
