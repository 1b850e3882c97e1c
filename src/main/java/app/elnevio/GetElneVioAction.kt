/*
 * Sends the screenshot analysis to the chat use case and turns the reply into ElneVio lines on the
 * view model. Without analytics the request carries only the model name. With analytics, a system
 * prompt and a user prompt chosen by the analytics type are appended to the view model's shared
 * chat log, and that log is sent. The flow runs on the IO dispatcher and is launched in
 * viewModelScope. Replies with lines charge a usage limit, are appended to the chat log and the
 * lines, and post an analytics event. Empty, blank or failing results reset the state, and
 * onRequestFinished runs when the flow completes.
 */
package app.elnevio

import android.content.Context
import app.ads.AnalyticsTracker
import app.rizz.util.RizzEventName
import app.rizz.util.RizzType
import ads.ConfigDefaults
import ads.decrementLimit
import ads.getPremiumPrefs
import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.model.ElneVio
import com.dalriria.rizzai.baselib.data.model.TypeOfRole
import com.dalriria.rizzai.baselib.data.response.Message
import com.dalriria.rizzai.baselib.data.response.ResponseType
import com.dalriria.rizzai.baselib.data.response.Rizz
import androidx.lifecycle.viewModelScope
import app.connect.createGson
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.Dispatchers

class GetElneVioAction(
  private val viewModel: ElneVioViewModel,
  private val isRefresh : Boolean,
  private val isPremium : Boolean,
  private val context : Context

) {
  operator fun invoke() {
    val useCase = viewModel.useCase.getElneVio
    val analytics = viewModel.analytics

    val request = if (analytics == null) {
      val model = ConfigDefaults.modelGpt.second.toString()
      BotRequest(model)
    } else {
      // BIO and CONVERSATION each get their own prompt; every other type uses the OTHER prompt.
      val prompt = when (ResponseType.fromValue(analytics.type)) {
        ResponseType.BIO -> viewModel.prompt.getPrompt(ResponseType.BIO)
        ResponseType.CONVERSATION -> viewModel.prompt.getPrompt(ResponseType.CONVERSATION)
        else -> viewModel.prompt.getPrompt(ResponseType.OTHER)
      }

      val model = ConfigDefaults.modelGpt.second.toString()
      // chatLog is the view model's own list, so both messages stay in the shared history that
      // later requests and SaveHistoryAction reuse.
      val chatLog = viewModel.chatLog.also {
        it.addAll(
          listOf(
            Message(TypeOfRole.SYSTEM.role, prompt.getSystemPrompt(isRefresh)),
            Message(
              TypeOfRole.USER.role,
              prompt.getUserPrompt(isRefresh, viewModel.analytics!!.description)
            )
          )
        )

      }
      BotRequest(model, chatLog)
    }

    useCase(request)
      .flowOn(Dispatchers.IO)
      .onStart {
        // Only non-premium users have loading stopped as soon as collection starts.
        if (!isPremium) viewModel.stopLoading()
      }
      .onEmpty {
        viewModel.resetState()
      }
      .onEach { response ->
        if (response.choices.isEmpty()) {
          viewModel.resetState()
        }
        // The first choice's content is parsed as Rizz JSON, blank strings are dropped and each
        // remaining string becomes an ElneVio tagged with isRefresh; for example, ["a", "", "b"]
        // gives two lines.
        val wrapperList = (createGson().fromJson(
          response.choices.first().message.content,
          Rizz::class.java
        ).rizz).filter { it.isNotEmpty() }.map { ElneVio(it, isRefresh) }

        if (wrapperList.isEmpty()) {
          viewModel.resetState()
        } else {
          val prefs = context.getPremiumPrefs()
          // A refresh charges the spicy screenshot limit; a first request charges the plain one.
          decrementLimit(
            prefs,
            if (isRefresh) ConfigDefaults.limitDsUploadScreenshotSpicy else ConfigDefaults.limitDsUploadScreenshot
          )
          // The assistant reply is kept in the log so a later refresh continues the same
          // conversation.
          viewModel.chatLog.add(response.choices.first().message)
          viewModel.lines.addAll(wrapperList)
          AnalyticsTracker.post(RizzEventName(RizzType.ScreenShot))
        }

      }
      .catch {
        // Parse or request errors reset the state instead of propagating.
        viewModel.resetState()
      }
      .onCompletion {
        // Runs after success, an empty flow or an error alike.
        viewModel.onRequestFinished()
      }
      .launchIn(viewModel.viewModelScope)
  }

}
