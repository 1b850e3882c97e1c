/*
 * Ends the interest step: it logs the action, saves the chosen names as JSON, logs their ids, then
 * hands over to completeOnboarding.
 */
package app.onboarding

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.analytics.AnalyticsLogger
import app.connect.toJsonSafe
import app.prefs.PreferenceStore
import com.dalriria.rizzai.baselib.data.model.Gender
import kotlinx.coroutines.CoroutineScope

class SaveInterestsAction(
    val prefs: PreferenceStore,
    val selectedInterests: SnapshotStateList<String>,
    val gender: Gender,
    val scope: CoroutineScope,
    val onFinished: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.logEvent("select_interest_action", mapOf("action" to "start_rizzing"))

        // Stores names, not ids.
        prefs.putString("PREF_INTEREST", selectedInterests.toList().toJsonSafe())

        // Uses the default separator ", ", so ids 3 and 7 give "3, 7"; an empty selection gives
        // "".
        val selected = selectedInterests.joinToString(transform = InterestIdMapper)

        AnalyticsLogger.logEvent(
            "choose_interest", mapOf(
                "placement" to "ob",
                "item" to selected
            )
        )

        // Runs only after both analytics events and the save call.
        completeOnboarding(
            prefs,
            gender,
            scope,
            onFinished
        )
    }
}
