package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

/**
 * An implementation of [NetworkMonitor] based on [ConnectivityManager].
 *
 * @param context Context used to look up the [ConnectivityManager].
 */
class ConnectivityManagerNetworkMonitor(
    private val context: Context,
) : NetworkMonitor {
    /**
     * Conflated so a slow collector only sees the latest state.
     */
    override val isOnline: Flow<Boolean> = callbackFlow {
        val connectivityManager = context.getSystemService<ConnectivityManager>()

        if (connectivityManager == null) {
            // Proactively offline if Connectivity Manager is not found
            channel.trySend(false)
            channel.close()
            // Collectors see a single false and then completion; no callback is registered.
            return@callbackFlow
        }

        val callback = NetworkStateCallback(channel = this)

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // Registering before reading the active network means a change between the two steps is
        // not missed.
        connectivityManager.registerNetworkCallback(request, callback)

        // Send the current state
        val activeNetwork = connectivityManager.activeNetwork
        // A missing active network or missing capabilities count as offline.
        val initialState = activeNetwork?.let {
            connectivityManager.getNetworkCapabilities(it)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false

        channel.trySend(initialState)

        // Keeps the flow open until the collector cancels, then unregisters the callback.
        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }.conflate()

    /**
     * trySend never suspends, so these callbacks never block.
     */
    class NetworkStateCallback(
        private val channel: ProducerScope<Boolean>,
    ) : ConnectivityManager.NetworkCallback() {
        // Keep track of all active networks to accurately determine online status.
        private val activeNetworks = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            activeNetworks.add(network)
            // Any network becoming available means online.
            channel.channel.trySend(true)
        }

        // Emits true while another tracked network remains, so losing one of two keeps the state
        // online.
        override fun onLost(network: Network) {
            activeNetworks.remove(network)
            // Only send false when all networks are lost.
            channel.channel.trySend(activeNetworks.isNotEmpty())
        }
    }
}
