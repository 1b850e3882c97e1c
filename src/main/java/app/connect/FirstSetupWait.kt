/*
 * Posts false to processingFlag, waits ten one-second delays, then posts true through
 * SetupResultCollector.
 */
package app.connect

import app.base.BaseApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

suspend fun waitForFirstSetup(model: BaseApplication) = flow {
    emit(false)
    repeat(10) { delay(1000) }
    emit(true)
}.collect(SetupResultCollector(model))
