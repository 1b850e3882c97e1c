package reflect.cache

import kotlin.jvm.internal.Lambda

object KClassImplLambda : Lambda<KClassImpl<*>>(1), Function1<Class<*>, KClassImpl<*>> {
    /**
     * Used by kClassImplCache to build the KClassImpl for a class.
     */
    override fun invoke(p1: Class<*>): KClassImpl<*> = KClassImpl(p1)
}
