package app.registry

import java.util.Collections
import java.util.WeakHashMap

/**
 * Entries never keep objects alive and vanish once collected; access is unsynchronized.
 */
object WeakRegistry {
    // Dùng Collections.newSetFromMap để tạo WeakHashSet
    @JvmField
    val weakObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
}
