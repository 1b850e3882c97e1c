package app.image.target

import coil.request.ImageResult as LoadResult

interface ResultDispatcherFactory {
    fun create(target: ResultTarget, result: LoadResult): ResultDispatcher

    companion object {
        /**
         * Shared instance; every Factory compares equal to it anyway.
         */
        @JvmField
        val FACTORY: ResultDispatcher.Factory = ResultDispatcher.Factory()
    }
}
