package ads.banner

/**
 * Maps an index to the element of [list] at that index.
 */
class IndexedListGetter<T>(
    val list: List<T>
) : (Int) -> T {
    /**
     * An index outside the list throws IndexOutOfBoundsException; callers pass list.indices.
     */
    override fun invoke(index: Int): T {
        return list[index]
    }
}
