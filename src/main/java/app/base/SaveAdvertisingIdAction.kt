package app.base

import billing.AdvertisingIdStore

class SaveAdvertisingIdAction(
    private val app: BaseApplication,
    private val advertisingId: String
) {
    /**
     * Save failures are only printed, so a failed save never reaches the coroutine caller.
     */
    fun run() {
        try {
            AdvertisingIdStore.save(app, advertisingId)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }
}
