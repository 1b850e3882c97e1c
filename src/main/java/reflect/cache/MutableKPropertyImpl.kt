package reflect.cache

class MutableKPropertyImpl<D, E, V>(container: np.s_2, descriptor: tp.o0_2) : np.h0_2<D, E, V>(
    container,
    descriptor
), kp.g {
    override fun f(): kp.g.a_2 = lazyGetter.value
    /**
     * PUBLICATION lets racing threads each build a Setter, but all of them then read the first one
     * published.
     */
    val lazyGetter: Lazy<Setter<D, E, V>> = lazy(LazyThreadSafetyMode.PUBLICATION) { Setter(this) }
    class Setter<D, E, V>(val property: MutableKPropertyImpl<D, E, V>) : np.k0_2.c_2<V>(), cp.q_2 {
        override fun k(): np.k0_2 = property
        override fun h(p1: Any?, p2: Any?, p3: Any?): Any? {
            property.lazyGetter.value.v(p1, p2, p3)
            return Unit
        }
    }
}
