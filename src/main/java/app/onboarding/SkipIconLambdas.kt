/*
 * Holds the skip icon's composable content in an object, so every use shares one lambda instance.
 */
package app.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.dalriria.rizzai.R

internal object SkipIconLambdas {
    /**
     * The AnimatedVisibilityScope receiver fits it as content for AnimatedVisibility; the null
     * contentDescription marks the icon as decorative for accessibility.
     */
    val skipIconLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_skip),
            contentDescription = null,
            tint = colorResource(id = R.color.color_black_50)
        )
    }
}
