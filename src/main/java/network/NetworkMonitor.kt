/*
 * Exposes whether the device is online as a stream of booleans.
 */
package network

import kotlinx.coroutines.flow.Flow

interface NetworkMonitor {
    val isOnline: Flow<Boolean>
}
