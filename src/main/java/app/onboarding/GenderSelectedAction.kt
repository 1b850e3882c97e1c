/*
 * Handles a gender pick: it logs the choice, clears the first-run flag, hands the gender to the
 * caller, then animates the pager forward.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerState
import app.analytics.AnalyticsLogger
import app.prefs.PreferenceStore
import com.dalriria.rizzai.baselib.data.model.Gender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GenderSelectedAction(
    val pagerState: PagerState,
    val prefs: PreferenceStore,
    val onGenderChosen: (Gender) -> Unit,
    val scope: CoroutineScope,
) : (Gender) -> Unit {
    override fun invoke(gender: Gender) {
        AnalyticsLogger.logEvent(
            "choose_gender", mapOf(
                "placement" to "ob",
                "item" to gender.name
            )
        )

        // Clearing writes false rather than removing the key, so the flag reads false afterwards.
        prefs.clearFlag("pref_run_first_time")
        // The callback runs synchronously before the scroll coroutine starts.
        onGenderChosen(gender)

        scope.launch {
            scrollToNextPage(pagerState)
        }
    }
}
