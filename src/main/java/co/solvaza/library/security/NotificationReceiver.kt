/*
 * Handles a broadcast carrying a notification type name. It first cancels the notification with id
 * 2, then maps the type to a screen through the application's screen navigator. Depending on the
 * type, that is the subscribe screen, the billing-success screen, the default screen or a newly
 * created screen intent.
 */
package co.solvaza.library.security

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.base.BaseApplication
import monetization.NotificationType

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val app = BaseApplication.instance
        val notificationManager: NotificationManager? =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.cancel(2)
        intent?.apply {
            // A missing "type" extra skips dispatch entirely, while a string that names no
            // NotificationType constant makes valueOf throw.
            getStringExtra("type")?.let {
                // Dispatch on the notification type
                when (NotificationType.valueOf(it)) {
                    NotificationType.CONNECT, NotificationType.PRODUCT -> app.screenNavigator.displaySubscribeActivity()
                    NotificationType.VERIFY -> app.screenNavigator.displaySuccessBillingActivity()
                    NotificationType.PURCHASE -> app.screenNavigator.displaySubscribeActivity()
                    NotificationType.ADS_FAIL -> app.startActivity(app.screenNavigator.createScreenIntent(null))
                    NotificationType.TRIAL -> app.showDefaultScreen()
                    else -> {}
                }
            }
        }
    }
}
