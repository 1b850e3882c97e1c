/*
 * Keeps reusable composable lambdas as fields of one object, so call sites pass the same instance
 * as slot content instead of writing a new lambda inline each time.
 */
package app.calvevo

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R

object ReportComposables {

    /**
     * Row slot content: a white "more" label padded 10 dp before and 8 dp after, then a white
     * arrow icon with no description, so screen readers announce only the text.
     */
    val moreButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.input_more), modifier = Modifier.padding(start = 10.dp, end = 8.dp), color = colorResource(R.color.white), style = MaterialTheme.typography.bodyLarge
        )
        Icon(
            painter = painterResource(R.drawable.ic_arrow_down), contentDescription = null, tint = colorResource(R.color.white)
        )
    }

    /**
     * Content for an AnimatedVisibility block; it uses nothing from the scope and just shows
     * InvalidInputMessage.
     */
    val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        InvalidInputMessage()
    }

    /**
     * Draws the premium star image without tint or description, whatever option name is passed in.
     */
    val premiumIconContent: @Composable (optionName: String) -> Unit = {

        Image(
            painter = painterResource(R.drawable.ic_star_premium), contentDescription = null
        )
    }
}
