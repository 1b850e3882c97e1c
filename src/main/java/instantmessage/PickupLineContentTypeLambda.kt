/*
 * Gives every index a null content type; items[index] still throws for an index outside the list.
 */
package instantmessage

import com.dalriria.rizzai.baselib.data.model.ElneVio

class PickupLineContentTypeLambda(
    private val items: List<ElneVio>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
