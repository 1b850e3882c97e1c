package app.report

class IndexedItemLambda(
    private val delegate: (Any?) -> Any?,
    private val items: Array<Any?>,
) : (Int) -> Any? {
    /**
     * Throws when index is outside items; delegate sees the element, not the index.
     */
    override fun invoke(index: Int): Any? = delegate(items[index])
}
