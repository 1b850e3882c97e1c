/*
 * Robolectric tests for notifications posted under id 2. The first feeds BillingManager a failed
 * purchases query, then sends the notification's content intent and expects
 * DsManageComposeActivity to start. The second broadcasts to NotificationTrialReceiver and checks
 * the reminder's text. AppRule gives each test a fresh app and Koin.
 */
package pay

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.ads.BillingManager
import co.solvaza.library.security.NotificationTrialReceiver
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.AppRule
import start.Launch

/** Billing failures and the trial's end post notifications, and a tap goes where NotificationReceiver says. */
@RunWith(RobolectricTestRunner::class)
class BillingAlertTest {
    @get:Rule
    val started = AppRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Looks up the notification with id 2 from the shadow NotificationManager. It is null until
     * one is posted.
     */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2)

    @Test
    fun playFailingToLoadPurchasesPostsARetryThatOpensThePaywall() {
        // Starts from the splash screen, online, and waits for Play's product list, so
        // BillingManager is set up before the failure is fed in.
        Launch.playReady()
        // The screen the user is on when Play answers; the splash may have moved on by now.
        org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val billing = GlobalContext.get().get<BillingManager>()
        // Calls the query callback directly with ERROR and no purchases, as if Play had failed.
        billing.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), emptyList())
        Launch.waitUntil { posted() != null }
        assertEquals("Could not load your purchases", NotificationCompat.getContentText(posted()))
        assertEquals("Retry", posted().actions.single().title)

        posted().contentIntent.send()
        // Runs the pending main-looper work so the start from the PendingIntent is recorded before
        // it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(DsManageComposeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun theTrialReminderPostsItsNotification() {
        app.sendBroadcast(Intent(app, NotificationTrialReceiver::class.java))
        ShadowLooper.idleMainLooper()
        assertEquals("Reminder", NotificationCompat.getContentTitle(posted()))
        assertEquals("Your free trial ends soon", NotificationCompat.getContentText(posted()))
    }
}
