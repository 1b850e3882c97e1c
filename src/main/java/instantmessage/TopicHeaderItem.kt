/*
 * Header showing the topic's instant label in a full-width row, followed by a 16dp gap before
 * whatever is composed next.
 */
package instantmessage

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.baselib.data.entity.TopicList

@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun TopicHeaderItem(topic: TopicList) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        InstantTypeLabel(instant = topic.instant)
    }
    // The spacer sits outside the Row, so it adds vertical space below the row instead of
    // horizontal space beside the label.
    Spacer(modifier = Modifier.height(16.dp))
}
