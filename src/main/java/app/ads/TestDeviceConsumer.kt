/*
 * When the incoming advertising id is one of the test-device ids, the ads manager is switched to
 * test mode and initialised with the callback; any other id changes nothing.
 */
package app.ads

import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

class TestDeviceConsumer(
    private val testDeviceIds: List<String>,
    private val adsManager: AdsManager,
    private val callback: ((Boolean) -> Unit)?
) : Consumer<Any> {
    override fun accept(item: Any) {
        // Any item that is not a String throws a ClassCastException here.
        val advertisingId = item as String
        // The ids match only the all-lowercase or all-uppercase advertising id.
        if (testDeviceIds.contains(advertisingId.lowercase(Locale.ROOT)) || testDeviceIds.contains(advertisingId.uppercase(Locale.ROOT))) {
            adsManager.testMode = true
            adsManager.initPrivate(callback)
        }
    }
}
