package reflect.cache

object ClassValueFactory {
    // Probed once when the class loads; the outcome is not read
    private val useClassValue: Boolean = try {
        Class.forName("java.lang.ClassValue")
        true
    } catch (e: Throwable) {
        false
    }

    @JvmStatic
    fun <T : Any> create(compute: Function1<Class<*>, T>): np.c_2<T> {
        return np.c_2(compute)
    }
}
