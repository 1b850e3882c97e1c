/*
 * Holds one shared Compose lambda that draws the close icon with no content description, tinted
 * from a color resource.
 */
package app.ui.dsob

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

import com.dalriria.rizzai.R

object CloseButtonHolder {
    /**
     * The AnimatedVisibilityScope receiver lets callers pass it straight as AnimatedVisibility
     * content.
     */
    val closeIconLambda: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Icon(
            painter = painterResource(id = R.drawable.ic_close_white),
            contentDescription = null,
            tint = colorResource(id = R.color.color_black_60),
        )
    }
}
