/*
 * Saves the current chat to the history table together with the path of a screenshot. run first
 * captures the activity on the main dispatcher and writes the bitmap to a file. It then reads the
 * view model's current history, chat log, dialog lines and pickup lines, and either updates the
 * existing row or inserts a new CalveVo record. Finally it launches the completion callback on the
 * main dispatcher in the view model's scope.
 */
package app.calvevo

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.rizz.util.captureScreenshot
import app.rizz.util.createFileBitmap
import com.dalriria.rizzai.baselib.data.entity.History
import com.dalriria.rizzai.baselib.data.entity.HistoryType
import com.dalriria.rizzai.baselib.data.entity.CalveVoHistory
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Captures the screen, saves the current chat to history and then notifies
 * the caller on the main thread.
 */
class SaveHistoryJob(
    private val viewModel: CalveVoLinesViewModel,
    private val context: Context,
    private val onSaved: () -> Unit
) {

    suspend fun run() {
        // The capture is forced onto the main dispatcher and awaited, so run suspends until the
        // bitmap exists, whichever dispatcher called it.
        val screenShot = viewModel.viewModelScope.async(Dispatchers.Main) {
            AwaitActivityCapture(context).run()
        }.await()

        // Gives up on the screenshot file after five seconds
        val screenshotFile = withTimeoutOrNull(5_000L) {
            createFileBitmap(context, screenShot)
        }

        // The view model state is read only after the screenshot step, so the record holds the
        // lines as they are at this point, not as they were when run started.
        val currentHistory = viewModel.currentHist
        val chatLog = viewModel.chatLog
        val dialogLines = viewModel.dialogLines
        val pickupLine = viewModel.elneVio
        val historyDao = viewModel.db.getHistoryDao()

        // An existing history entry is updated in place; otherwise a new one is inserted. If the
        // screenshot file timed out, img is saved as an empty string.
        if (currentHistory != null) {
            // copy keeps the existing row's other fields, including its key, so the same row is
            // overwritten. toList and ArrayList store copies of the lists, so later changes to the
            // view model's lists do not alter the saved record.
            historyDao.update(
                currentHistory.copy(
                    historyType = HistoryType.CalveVo,
                    img = screenshotFile?.absolutePath.orEmpty(),
                    calveVoHistory = CalveVoHistory(
                        lines = pickupLine.toList(),
                        dialogConversation = dialogLines.toList(),
                        chatLog = ArrayList(chatLog)
                    )
                )
            )
        } else {
            historyDao.insert(
                History(
                    historyType = HistoryType.CalveVo,
                    img = screenshotFile?.absolutePath.orEmpty(),
                    calveVoHistory = CalveVoHistory(
                        lines = pickupLine.toList(),
                        dialogConversation = dialogLines.toList(),
                        chatLog = ArrayList(chatLog)
                    )
                )
            )
        }

        // Launched rather than awaited, so run returns without waiting for onSaved. The callback
        // runs later on the main dispatcher and does not run if the view model's scope is already
        // cancelled.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            SaveCompletionCallback(onSaved).run()
        }
    }

    /**
     * Calls onSaved once each time run is invoked.
     */
    class SaveCompletionCallback(private val onSaved: () -> Unit) {
        suspend fun run() {
            onSaved()
        }
    }

    /**
     * Casts the context to MainActivity, so any other context, such as an application context,
     * throws ClassCastException.
     */
    class AwaitActivityCapture(private val context: Context) {
        suspend fun run(): Bitmap {
            val activity = context as MainActivity
            return activity.captureScreenshot()
        }
    }
}
