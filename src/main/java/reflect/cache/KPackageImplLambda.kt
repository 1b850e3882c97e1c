package reflect.cache

import kotlin.jvm.internal.Lambda

object KPackageImplLambda : Lambda<np.c0_2>(1), Function1<Class<*>, np.c0_2> {
    /**
     * Used by kPackageCache to wrap the class in np.c0_2.
     */
    override fun invoke(p1: Class<*>): np.c0_2 = np.c0_2(p1)
}
