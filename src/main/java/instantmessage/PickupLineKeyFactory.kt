package instantmessage

import com.dalriria.rizzai.baselib.data.entity.TopicList
import com.dalriria.rizzai.baselib.data.model.ElneVio

/**
 * Key built from index, instant name and line; the same line at the same place keeps its key.
 */
class PickupLineKeyFactory(
    private val topic: TopicList
) : (Int, ElneVio) -> String {
    override fun invoke(index: Int, itemLine: ElneVio): String {
        val instantTitle = topic.instant.name
        val uniqueKey = "${index}_${instantTitle}_${itemLine.line}"
        return uniqueKey
    }
}
