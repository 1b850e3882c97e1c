/*
 * Runs when the trial alarm broadcast arrives. It cancels that alarm and its pending intent, then
 * posts a reminder notification of type TRIAL through BaseApplication.
 */
package co.solvaza.library.security

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.base.BaseApplication
import monetization.NotificationType
import com.dalriria.rizzai.R

class NotificationTrialReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val manager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, NotificationTrialReceiver::class.java)
        // AlarmManager.cancel removes alarms whose pending intent has the same request code 101
        // and an equal intent aimed at this receiver.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 101, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        )
        manager.cancel(pendingIntent)
        pendingIntent.cancel()
        BaseApplication.instance
        BaseApplication.showNotification(
            context!!,
            context.getString(R.string.string_reminder),
            context.getString(R.string.string_waring_trial),
            NotificationType.TRIAL
        )
    }
}
