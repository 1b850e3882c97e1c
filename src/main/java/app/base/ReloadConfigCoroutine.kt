package app.base

import billing.ConfigPersistence

class ReloadConfigCoroutine(
    private val viewModel: BaseApplication,
    private val rawConfig: String
) {
    /**
     * Save failures are only printed, so a bad payload never reaches the coroutine caller.
     */
    fun run() {
        try {
            ConfigPersistence.saveConfig(viewModel, rawConfig)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }
}
