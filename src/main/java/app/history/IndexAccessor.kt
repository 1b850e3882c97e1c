/*
 * Indexes into items, which throws when out of range, and always returns null.
 */
package app.history

class IndexAccessor(val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
