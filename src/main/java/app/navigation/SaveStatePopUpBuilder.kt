/*
 * Pop-up option that saves the popped entries' state for later restoreState.
 */
package app.navigation

import androidx.navigation.PopUpToBuilder

object SaveStatePopUpBuilder : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}
