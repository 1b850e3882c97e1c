/*
 * Saves the current screenshot session as a History entry and writes nothing when there is no
 * analytics. If the view model already holds a history record, a copy of it is updated with a new
 * lastModify time. Otherwise a new entry is inserted. Both paths copy lines with toList, while
 * chatLog is passed as the view model's own list.
 */
package app.elnevio

import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.entity.ElneVioHistory

class SaveHistoryAction(private val viewModel: ElneVioViewModel) {
  suspend operator fun invoke() {
    if (viewModel.analytics == null) return
    val history = viewModel.history
    val database = viewModel.database
    val lines = viewModel.lines
    val chatLog = viewModel.chatLog

    // Updating keeps the existing record's identity and fields that copy does not override.
    if (history != null) {
      database.getHistoryDao().update(
        viewModel.history!!.copy(
          historyType = HistoryType.UploadScreenShot,
          img = viewModel.imagePath.value,
          lastModify = System.currentTimeMillis(),
          elneVioHistory = ElneVioHistory(
            img = viewModel.imagePath.value,
            lines = lines.toList(),
            analytics = viewModel.analytics,
            chatLog = chatLog
          )
        )
      )
    } else {
      database.getHistoryDao().insert(
        History(
          historyType = HistoryType.UploadScreenShot,
          img = viewModel.imagePath.value,
          elneVioHistory = ElneVioHistory(
            img = viewModel.imagePath.value,
            lines = lines.toList(),
            analytics = viewModel.analytics,
            chatLog = chatLog
          )
        )
      )
    }
  }
}
