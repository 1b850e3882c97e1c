package reflect.cache

val kClassImplCache = ClassValueFactory.create(KClassImplLambda)
val kPackageCache = ClassValueFactory.create(KPackageImplLambda)

@Suppress("UNCHECKED_CAST")
fun <T : Any> getOrCreateKotlinClass(jClass: Class<T>): KClassImpl<T> {
    // This is an unchecked cast. It holds because KClassImplLambda builds the entry from this same
    // class.
    return kClassImplCache.K0(jClass) as KClassImpl<T>
}

val kClassImplNonNullCache = ClassValueFactory.create(KClassCacheLambda)
/**
 * Differs from KClassCacheLambda only by passing true instead of false.
 */
private val kClassNonNullCache = ClassValueFactory.create { jClass ->
    lp.c_2.a(getOrCreateKotlinClass(jClass), qo.z_2.a, true, qo.z_2.a)
}

val kPackageNonNullCache = ClassValueFactory.create(KPackageCacheLambda)
