/*
 * Declares dispatcher creation; FACTORY is one shared ResultDispatcher.Factory instance for
 * callers.
 */
package app.image.target

import coil.request.ImageResult

interface ResultDispatcherFactory {
    fun create(target: ResultTarget, result: ImageResult): ResultDispatcher

    companion object {
        @JvmField
        val FACTORY: ResultDispatcher.Factory = ResultDispatcher.Factory()
    }
}
