/*
 * Map key that holds a class loader weakly, so the key does not keep the loader alive. Equality
 * compares the loaders by identity, and the hash is fixed when the key is created.
 */
package reflect.cache

import java.lang.ref.WeakReference

class ClassLoaderKey(loader: ClassLoader?) {
    val loaderRef =
        WeakReference(loader)
    val loaderHash = System.identityHashCode(loader)
    override fun equals(o: Any?): Boolean {
        // Two keys whose loaders have both been collected compare equal, because both references
        // return null.
        return o is ClassLoaderKey && loaderRef.get() === o.loaderRef.get()
    }

    override fun hashCode(): Int {
        return loaderHash
    }

    override fun toString(): String {
        return loaderRef.get()?.toString() ?: "<null>"
    }
}
