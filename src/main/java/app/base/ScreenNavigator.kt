package app.base

import android.content.Context
import android.content.Intent

/**
 * Opens the screens that billing notifications lead to: the paywall to subscribe again, the store
 * to check purchases, and the app's launcher screen.
 */
class ScreenNavigator(private val context: Context) {

    fun displaySubscribeActivity() = open("ds.DsManageComposeActivity") { putExtra("store_type", "DS") }

    fun displaySuccessBillingActivity() = open("store.StoreActivity") {}

    /** The launcher screen; extras, when given, go along with it. */
    fun createScreenIntent(extras: android.os.Bundle?): Intent =
        (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .apply { extras?.let { putExtras(it) } }

    private fun open(screen: String, extras: Intent.() -> Unit) = context.startActivity(
        Intent().setClassName(context, "${context.packageName}.ui.view.feature.$screen")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply(extras)
    )
}
