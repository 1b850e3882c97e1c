/*
 * Provides reusable Compose content for the home screen. The single member draws a row made of a
 * label followed by an arrow icon. Both use the primary color resource, so the text and arrow
 * match.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.appTypography
import com.dalriria.rizzai.R

object HomeComposables {
    /**
     * The text has 8 dp of end padding to separate it from the arrow. The icon's null content
     * description leaves it out of accessibility, since the label already says what it is.
     */
    val manualButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.text_manually),
                modifier =
                    Modifier.padding(
                        start = 0.dp,
                        end = 8.dp,
                    ),
                style = appTypography().labelLarge,
                color = colorResource(R.color.color_primary),
            )

            Icon(
                painter = painterResource(R.drawable.ic_arrow_right_red),
                contentDescription = null,
                tint = colorResource(R.color.color_primary),
            )
        }
}
