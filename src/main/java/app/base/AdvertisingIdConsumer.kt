package app.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the advertising id that advertisingIdObservable reads and saves it.
 */
class AdvertisingIdConsumer constructor(
    private val app: BaseApplication,
) : Consumer<String> {
    override fun accept(advertisingId: String) {
        // Empty ids are dropped; non-empty ones are saved on the IO dispatcher, off the
        // caller's thread.
        if (advertisingId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                SaveAdvertisingIdAction(app, advertisingId).run()
            }
        }
    }
}
