/*
 * Bundles what a notification needs: the application context, MainActivity as the target screen, a
 * fixed launcher icon, a channel name and a sound. The companion keeps the default sound and a
 * mutable shared instance.
 */
package app.ads

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import androidx.activity.ComponentActivity
import app.base.BaseApplication
import com.dalriria.rizzai.R
import com.dalriria.rizzai.ui.view.feature.main.MainActivity

class NotificationConfig(
    baseApp: BaseApplication,
    channel: String,
    sound: Uri
) {
    val context: Context = baseApp
    val activityClass: Class<out ComponentActivity> = MainActivity::class.java
    val iconRes: Int = R.mipmap.app_icon_v3
    val channelName: String = channel
    val soundUri: Uri = sound

    companion object {
        /**
         * Resolved once through RingtoneManager as the system default notification tone, when the
         * companion is first used.
         */
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        /**
         * Starts null.
         */
        var instance: NotificationConfig? = null
    }
}
