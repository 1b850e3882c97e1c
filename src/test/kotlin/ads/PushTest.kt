/*
 * Creates the messaging service directly with Robolectric and feeds it RemoteMessages built from
 * bundles. It then checks the notification posted through the shadow NotificationManager, the
 * intent that notification opens, and the broadcast sent when a new token arrives.
 * Launch.playReady runs first, so the app is up before the service handles anything.
 */
package ads

import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import co.solvaza.library.service.MyFirebaseMessagingService
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Launch

/** A push with a title and body posts a notification that opens the app with its data; a new token is broadcast. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val started = AppRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aPushPostsANotificationThatOpensTheAppAndANewTokenIsBroadcast() {
        Launch.playReady()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "New lines"); putString("body", "Try today's openers") }))

        // Looks up the notification with id 0. Reading id 0 again after the second push checks
        // that the later push's notification has replaced the first.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("New lines", NotificationCompat.getContentTitle(posted))
        assertEquals("Try today's openers", NotificationCompat.getContentText(posted))
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
        // A later push's notification opens the app with that push's data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "More lines") }))
        val later = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        // The second push has only a title. Its DATA extra is checked only for containing that
        // title, not for its exact form.
        assertTrue(shadowOf(later.contentIntent).savedIntent.getStringExtra("DATA")!!.contains("More lines"))

        service.onNewToken("token-7")
        // The newest application-level broadcast must carry the new_token action and the token
        // under param_token.
        val broadcast = shadowOf(app).broadcastIntents.last()
        assertEquals("new_token", broadcast.action)
        assertEquals("token-7", broadcast.getStringExtra("param_token"))
    }
}
