/*
 * Factory function that returns a new, empty concurrent map for any class passed in; the class
 * itself is not used.
 */
package reflect.cache

import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda

object KPackageCacheLambda : Lambda<ConcurrentHashMap<Any, Any>>(1), Function1<Class<*>, ConcurrentHashMap<Any, Any>> {
    override fun invoke(p1: Class<*>): ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
}
