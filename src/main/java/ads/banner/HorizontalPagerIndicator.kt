/*
 * Renders a pager position indicator as a Row of small circles, which recomposes as
 * pagerState.currentPage changes.
 */
package ads.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R

/** One dot per page; the current page's dot is in the primary colour. */
@Composable
fun HorizontalPagerIndicator(pageCount: Int, pagerState: PagerState, modifier: Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // If pageCount is 0 or negative, repeat draws nothing. If currentPage is at or beyond
        // pageCount, every dot stays gray.
        repeat(pageCount) { page ->
            val color = if (page == pagerState.currentPage) colorResource(R.color.color_primary) else Color.Gray
            // Size is set before background, so the circle fills exactly the 8dp box.
            Box(Modifier.size(8.dp).background(color, CircleShape))
        }
    }
}
