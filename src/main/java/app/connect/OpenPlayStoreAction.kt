/*
 * Opens this app's Play Store details page. With a null callback, a failure is only printed.
 */
package app.connect

import android.content.Context
import androidx.core.net.toUri

class OpenPlayStoreAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        val uri = "https://play.google.com/store/apps/details?id=${context.packageName}".toUri()
        context.openUri(uri, null)
    }
}
