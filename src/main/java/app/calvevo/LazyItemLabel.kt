/*
 * Renders one chat line as a lazy list item on alternating sides by index, and draws nothing for
 * empty text.
 */
package app.calvevo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class LazyItemLabel(private val text: String, private val index: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Empty text skips both the row and the spacer, so it takes no space. For example, index 1
        // gets a 30dp end padding with Start arrangement, and index 2 gets a 30dp start padding
        // with End arrangement.
        if (text.isNotEmpty()) {
            // Odd lines sit on the start side, even lines on the end side
            Row(
                modifier = Modifier.fillMaxWidth().then(
                    if (index % 2 != 0) Modifier.padding(end = 30.dp) else Modifier.padding(start = 30.dp)
                ),
                horizontalArrangement = if (index % 2 != 0) Arrangement.Start else Arrangement.End
            ) { LabelItem(text) }
            // Adds a 12dp gap below each shown line.
            Spacer(Modifier.height(12.dp))
        }
    }
}
