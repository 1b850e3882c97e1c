package instantmessage

import com.dalriria.rizzai.baselib.data.entity.TopicList
import com.dalriria.rizzai.baselib.data.model.ElneVio
import java.util.UUID

/**
 * Key built from index, random UUID, instant name and current time; each call yields a different
 * key, even for the same line.
 */
class PickupLineKeyFactory(
    private val topic: TopicList
) : (Int, ElneVio) -> String {
    override fun invoke(index: Int, itemLine: ElneVio): String {
        val randomUuid = UUID.randomUUID().toString()
        val instantTitle = topic.instant.name
        val currentTime = System.currentTimeMillis()
        val uniqueKey = "${index}_${randomUuid}_${instantTitle}_${currentTime}"
        return uniqueKey
    }
}
