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
        // Clears the notification posted with id 2 before opening any screen for this tap.
        notificationManager?.cancel(2)
        intent?.apply {
            // A missing "type" extra does nothing, but a name not in NotificationType makes
            // valueOf throw IllegalArgumentException.
            getStringExtra("type")?.let {
                // Dispatch on the declaration position of the notification type
                when (NotificationType.valueOf(it).ordinal) {
                    // Cases follow NotificationType declaration order, so reordering its entries
                    // changes which screen opens.
                    0, 1 -> app.screenNavigator.displaySubscribeActivity()
                    2 -> app.screenNavigator.displaySuccessBillingActivity()
                    3 -> app.screenNavigator.displaySubscribeActivity()
                    4 -> app.startActivity(app.screenNavigator.createScreenIntent(null))
                    6 -> app.showDefaultScreen()
                    else -> {}
                }
            }
        }
    }
}
