/*
 * Memoizes each KClass's JVM class name in a concurrent map. Under contention getOrPut may compute
 * a name twice, but both results are equal.
 */
package app.reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNameCache {
    val classNameCache = ConcurrentHashMap<KClass<*>, String>()

    fun getClassName(kClass: KClass<*>): String = classNameCache.getOrPut(kClass) { kClass.java.name }
}
