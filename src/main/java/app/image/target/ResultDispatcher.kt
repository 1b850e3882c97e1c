package app.image.target

import coil.request.ErrorResult as LoadError
import coil.request.ImageResult as LoadResult
import coil.request.SuccessResult as LoadSuccess

class ResultDispatcher(
    val target: ResultTarget,
    val result: LoadResult
) {
    /**
     * A success or an error notifies the target once; any other result type is ignored.
     */
    fun dispatch() {
        val r = this.result
        if (r is LoadSuccess) {
            val drawable = r.drawable
            this.target.onSuccess(drawable)
        } else {
            if (r is LoadError) {
                r.drawable
                this.target.onError(r.drawable)
            }
        }
    }

    class Factory : ResultDispatcherFactory {
        override fun create(target: ResultTarget, result: LoadResult): ResultDispatcher {
            return ResultDispatcher(target, result)
        }

        /**
         * Factories hold no state, so equality and hash depend only on the class.
         */
        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return `Factory`::class.java.hashCode()
        }
    }
}
