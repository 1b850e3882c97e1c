/*
 * Opens the policy link through StoreUtils' URL chooser, using the policy string resource as both
 * the URL and chooser title.
 */
package app.ui.onboarding

import android.content.Context
import app.billing.ui.StoreUtils
import com.dalriria.rizzai.R

class OpenPolicyAction(val context: Context) : Function0<Unit> {
    override fun invoke() {
        val url = context.getString(R.string.policy)
        val chooserTitle = context.getString(R.string.policy)
        StoreUtils.openUrlChooser(context, url, chooserTitle)
    }
}
