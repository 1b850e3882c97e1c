package reflect.cache

import kotlin.jvm.internal.Lambda

object KClassCacheLambda : Lambda<Any>(1), Function1<Class<*>, Any> {
    /**
     * Passes false as the third argument, where kClassNonNullCache passes true.
     */
    override fun invoke(p1: Class<*>): Any = lp.c_2.a(getOrCreateKotlinClass(p1), qo.z_2.a, false, qo.z_2.a)
}
