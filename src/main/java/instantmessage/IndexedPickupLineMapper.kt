/*
 * Turns a list index into an item key by looking up items[index] and passing both the index and
 * that item to keyFactory.
 */
package instantmessage

import com.dalriria.rizzai.baselib.data.model.ElneVio

class IndexedPickupLineMapper(
    private val keyFactory: (Int, ElneVio) -> String,
    private val items: List<ElneVio>
) : (Int) -> String {
    override fun invoke(index: Int): String {
        return items[index].run {
            keyFactory(index, this)
        }
    }
}
