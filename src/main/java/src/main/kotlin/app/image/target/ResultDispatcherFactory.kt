package app.image.target

import results.LoadResult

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
