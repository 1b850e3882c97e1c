package app.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zn.b_2

/**
 * A consumer within a reactive programming context accepts a value and then executes a corresponding operation or handling logic for the accepted value.
 */
class RemoteConfigConsumer constructor(
    private val viewModel: BaseApplication,
) : b_2<String> {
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
