/*
 * Routes a Coil ImageResult to a ResultTarget: a success passes its drawable to onSuccess, and an
 * error passes its drawable, which may be null, to onError. Factory builds the dispatchers.
 */
package app.image.target

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

class ResultDispatcher(
    val target: ResultTarget,
    val result: ImageResult
) {
    fun dispatch() {
        if (result is SuccessResult) {
            val drawable = result.drawable
            this.target.onSuccess(drawable)
        } else {
            if (result is ErrorResult) {
                this.target.onError(result.drawable)
            }
        }
    }

    class Factory : ResultDispatcherFactory {
        override fun create(target: ResultTarget, result: ImageResult): ResultDispatcher {
            return ResultDispatcher(target, result)
        }

        /**
         * Every Factory equals every other Factory, and all share one class-based hash code.
         */
        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return Factory::class.java.hashCode()
        }
    }
}
