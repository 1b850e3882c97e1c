/*
 * Lays out a 64dp header bar in a Box, with an optional icon aligned to the start edge,
 * caller-supplied centre content in a Row, and an optional icon at the end edge. An icon is shown
 * only when its resource id is not -1. Clicks go through noRippleClickable to the optional
 * callbacks, so an icon without a callback is still tappable but does nothing.
 */
package ads.banner

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.modifier.noRippleClickable

/**
 * Full-width 64dp bar with optional circular icons at each edge and content centred between them.
 */
@Composable
fun IconButton(
    @DrawableRes startIconRes: Int = -1,
    @DrawableRes endIconRes: Int = -1,
    onStartIconClick: (() -> Unit)? = null,
    onEndIconClick: (() -> Unit)? = null,
    startIconSize: Dp? = null,
    endIconSize: Dp? = null,
    backgroundColor: Color = Color.Transparent,
    modifier: Modifier = Modifier,
    centerContent: @Composable RowScope.() -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(color = backgroundColor, shape = RectangleShape)
    ) {
        // -1 means no start icon; any other value must be a drawable id, or painterResource fails.
        if (startIconRes != -1) {
            // Without startIconSize, the image is measured at the drawable's intrinsic size,
            // limited by the 64dp height of the bar.
            Image(
                painter = painterResource(id = startIconRes),
                contentDescription = "startIcon",
                modifier = (if (startIconSize != null) Modifier.size(startIconSize) else Modifier)
                    .clip(CircleShape)
                    .noRippleClickable { onStartIconClick?.invoke() }
                    .align(Alignment.CenterStart)
            )
        }
        // Box draws children in order, so centre content can overlap the start icon and sit under
        // the end icon.
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = centerContent
        )
        // This uses the same -1 rule as the start icon, and each side is checked on its own, so
        // either icon, both or neither can appear.
        if (endIconRes != -1) {
            // Touches reach the topmost child first, so a tap where this icon overlaps the centre
            // content goes to the end icon.
            Image(
                painter = painterResource(id = endIconRes),
                contentDescription = "endIcon",
                modifier = (if (endIconSize != null) Modifier.size(endIconSize) else Modifier)
                    .clip(CircleShape)
                    .noRippleClickable { onEndIconClick?.invoke() }
                    .align(Alignment.CenterEnd)
            )
        }
    }
}
