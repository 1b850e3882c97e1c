/*
 * Posts each Boolean a flow emits into model.processingFlag. Because postValue is used, emitting
 * off the main thread works.
 */
package app.connect

import app.base.BaseApplication
import kotlinx.coroutines.flow.FlowCollector

class SetupResultCollector(private val model: BaseApplication) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.processingFlag.postValue(value)
    }
}
