// Stand-in for the third-party Compose rating bar the app calls (its library is not served): a row
// of star images; tapping the n-th star sets the rating to n.
package ek

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun RatingBar(
    modifier: Modifier = Modifier,
    rating: Float,
    starSize: Int,
    onRatingChange: (Float) -> Unit,
    onRatingSet: (Float) -> Unit,
    filledIcon: Painter,
    unfilledIcon: Painter,
    numStars: Int = 5,
) {
    Row(modifier) {
        for (star in 1..numStars) {
            Image(
                painter = if (star <= rating) filledIcon else unfilledIcon,
                contentDescription = null,
                modifier = Modifier.size(starSize.dp)
                    .semantics { contentDescription = "star $star" }
                    .clickable {
                        onRatingChange(star.toFloat())
                        onRatingSet(star.toFloat())
                    }
            )
        }
    }
}
