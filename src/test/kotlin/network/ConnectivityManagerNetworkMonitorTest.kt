/*
 * Robolectric tests for ConnectivityManagerNetworkMonitor. The first gives the active network
 * capabilities without internet and expects isOnline to start false. The second calls
 * NetworkStateCallback directly as two networks appear and are lost, then reads back what it
 * sends.
 */
package network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The offline notice rests on this monitor: offline only when no network with internet is left. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectivityManagerNetworkMonitorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun activeNetworkWithoutInternetStartsOffline() = runBlocking {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // A fresh instance has no NET_CAPABILITY_INTERNET, whereas Launch.online adds it.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertFalse(ConnectivityManagerNetworkMonitor(context).isOnline.first())
    }

    @Test
    fun staysOnlineUntilTheLastNetworkIsLost() = runBlocking {
        val sent = mutableListOf<Boolean>()
        val channel = Channel<Boolean>(Channel.UNLIMITED)
        // A hand-built ProducerScope that uses runBlocking's context and sends into the unlimited
        // channel. Sends never wait for a receiver, and they come back in order.
        val scope = object : kotlinx.coroutines.channels.ProducerScope<Boolean>,
            kotlinx.coroutines.CoroutineScope by this,
            kotlinx.coroutines.channels.SendChannel<Boolean> by channel {
            override val channel = channel
        }
        val callback = ConnectivityManagerNetworkMonitor.NetworkStateCallback(scope)
        val wifi = ShadowNetwork.newInstance(1)
        val cell = ShadowNetwork.newInstance(2)
        callback.onAvailable(wifi)
        callback.onAvailable(cell)
        callback.onLost(wifi)
        callback.onLost(cell)
        repeat(4) { sent += channel.receive() }
        // Gives one value per callback. Online holds while cell remains after wifi is lost, and
        // turns false only after the last loss.
        assertEquals(listOf(true, true, true, false), sent)
    }
}
