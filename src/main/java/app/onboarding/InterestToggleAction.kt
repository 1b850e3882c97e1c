/*
 * Adds or removes one interest name in the shared selection list when its chip is tapped.
 */
package app.onboarding

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.billing.ui.StoreUtils
import app.billing.ui.UnitSupplier
import com.dalriria.rizzai.baselib.data.model.Interest

class InterestToggleAction(
    val context: Context,
    val selected: Boolean,
    val selectedInterests: SnapshotStateList<String>,
    val interest: Interest
) : () -> Unit {
    override fun invoke() {
        StoreUtils.requestReview(context, UnitSupplier)
        if (selected) {
            // Removes only the first matching entry.
            selectedInterests.remove(interest.name)
        } else {
            // Appends without checking, so the list can gain duplicates if the flag is stale.
            selectedInterests.add(interest.name)
        }
    }
}
