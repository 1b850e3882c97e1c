/*
 * Turns each Firebase Cloud Messaging push into a local notification. The data payload supplies
 * the title, body, click action and a JSON copy of all its keys. A notification payload then
 * overrides those fields and may add an image downloaded over HTTP. NotificationConfig supplies
 * the activity, channel, icon and sound, and without it nothing is posted. New registration tokens
 * are rebroadcast as an intent.
 */
package co.solvaza.library.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import app.ads.NotificationConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.run {
            Log.d(TAG, "From: $from")
            var title: String? = null
            var body: String? = null
            var dataJson: String? = null
            var onClick: String? = null

            if (data.isNotEmpty()) {
                Log.d(TAG, "Message data payload: $data")
                // A data payload without title or body falls back to the literal "Notification"
                // for each of them.
                title = if (data.containsKey("title")) data["title"] else "Notification"
                body = if (data.containsKey("body")) data["body"] else "Notification"
                onClick = if (data.containsKey("click_action")) data["click_action"] else null
                // The whole data map is serialized so the opened activity can read every key from
                // the "DATA" extra.
                dataJson = Gson().toJson(data)
            }

            var bitmap: Bitmap? = null

            notification?.let {
                Log.d(TAG, "Message Notification Body: ${it.body}")
                // Notification-payload fields overwrite the data values here and below, even when
                // they are null.
                body = it.body
                val uri: Uri? = it.imageUrl
                val imageUrl = uri?.toString()
                // Any failure, including a null image URL that makes URL throw, is logged and
                // leaves bitmap null, so the notification is posted without a picture.
                try {
                    val connection: HttpURLConnection =
                        FirebasePerfUrlConnection.instrument(URL(imageUrl).openConnection()) as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    val input = connection.inputStream
                    val decoded = input.use { BitmapFactory.decodeStream(it) }
                    connection.disconnect()
                    bitmap = decoded
                } catch (e: Exception) {
                    Log.e(TAG, "Error in getting notification image: ${e.localizedMessage}")
                }
                title = it.title
                onClick = it.clickAction
            }
            val notificationConfig = NotificationConfig.instance
            notificationConfig?.run {
                val intent =
                    if (onClick != null) Intent(onClick) else Intent(context, activityClass)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (dataJson != null) {
                    intent.putExtra("DATA", dataJson)
                }

                // With request code 0 and FLAG_UPDATE_CURRENT, a later push with an equal intent
                // updates the existing pending intent's extras. From API 31, FLAG_IMMUTABLE is
                // passed as the required mutability flag.
                val pendingIntent: PendingIntent =
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT) or PendingIntent.FLAG_UPDATE_CURRENT
                    )


                var builder = NotificationCompat.Builder(context, channelName)
                builder.apply {
                    setSmallIcon(iconRes)
                    setContentTitle(title)
                    setContentText(body)
                    setAutoCancel(true)
                    setSound(soundUri)
                    setContentIntent(pendingIntent)
                    // Big-text style is set first and is replaced by BigPictureStyle when an image
                    // arrived; that style's large icon is cleared so the expanded view shows only
                    // the picture.
                    val bigText = NotificationCompat.BigTextStyle(this)
                    bigText.bigText(body)
                    setStyle(bigText)
                    bitmap?.let {
                        setLargeIcon(it)
                        val style = NotificationCompat.BigPictureStyle()
                        style.bigPicture(it)
                        style.bigLargeIcon(null as Bitmap?)
                        setStyle(style)
                    }
                }


                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = NotificationChannel(
                    channelName, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
                // Because the id is fixed at 0, each push replaces the previous notification
                // instead of stacking.
                notificationManager.notify(0, builder.build())
            }
        }
    }

    override fun onNewToken(token: String) {
        // The token goes out with action "new_token" and extra "param_token" to any receiver
        // registered for that action.
        val intent = Intent(URL_NEW_TOKEN)
            .putExtra(PARAM_TOKEN, token)
        sendBroadcast(intent)
        Log.d(TAG, "Refreshed token: $token")
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        const val URL_NEW_TOKEN = "new_token"
        const val PARAM_TOKEN = "param_token"
    }
}
