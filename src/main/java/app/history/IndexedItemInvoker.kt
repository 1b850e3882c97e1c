/*
 * Passes an index and its item to callback and returns whatever callback returns.
 */
package app.history

class IndexedItemInvoker(val callback: (Int, Any?) -> Any?, val items: List<*>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return callback.invoke(index, item)
    }
}
