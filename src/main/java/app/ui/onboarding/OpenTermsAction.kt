/*
 * Opens the terms link through StoreUtils' URL chooser, using the term string resource as both the
 * URL and chooser title.
 */
package app.ui.onboarding

import android.content.Context
import app.billing.ui.StoreUtils
import com.dalriria.rizzai.R

class OpenTermsAction(val context: Context) : Function0<Unit> {
    override fun invoke() {
        val url = context.getString(R.string.term)
        val chooserTitle = context.getString(R.string.term)
        StoreUtils.openUrlChooser(context, url, chooserTitle)
    }
}
