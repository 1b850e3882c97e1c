package app.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.functions.Consumer

/**
 * A consumer within a reactive programming context accepts a value and then executes a corresponding operation or handling logic for the accepted value.
 */
class RemoteConfigConsumer constructor(
    private val viewModel: BaseApplication,
) : Consumer<String> {
    override fun accept(rawConfig: String) {
        // Empty payloads are dropped; non-empty ones are saved on the IO dispatcher, off the
        // caller's thread.
        if (rawConfig.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                ReloadConfigCoroutine(viewModel, rawConfig).run()
            }
        }
    }
}
