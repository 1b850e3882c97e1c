package app.connect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import app.base.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

/** True while a reload runs after the network came back. */
val reloadingLiveData = MutableLiveData(false)

/** Attempt counters of reloadDataRound; each caps one kind of retry at two. */
var reloadCount = 0
var purchaseRetryCount = 0
var billingRebuildCount = 0
var productReloadCount = 0
var configReloadCount = 0

/** The running reload, cancelled when the last activity goes. */
var reloadJob: Job? = null

fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
    val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * Loads the remote config, billing connection, products and purchases again and again, one round
 * a second, until reloadDataRound finds everything in place or the attempts run out.
 */
fun checkReloadData(model: BaseApplication, context: Context) {
    reloadJob?.cancel()
    reloadJob = CoroutineScope(Dispatchers.Main).launch {
        flow { reloadDataRound(model, this) }
            .retryWhen { _, attempt ->
                delay(1000)
                attempt < 30
            }
            .catch { logException(Exception(it)) }
            .collect { reloadingLiveData.value = false }
    }
}
