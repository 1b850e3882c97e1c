/*
 * Holds fixed parts of the rating popup as composable lambdas: a prompt line, a public-review note
 * in a lighter gray, and the popup image. The image lambda takes an AnimatedVisibilityScope
 * receiver, so it can be passed directly as AnimatedVisibility content, while the two text lambdas
 * take no receiver.
 */
package app.rating

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.theme.AppTheme

object RatingComposables {
    val thinkOthersContent: @Composable (() -> Unit) = {
        Text(
            stringResource(id = R.string.tell_others_what_you_think),
            color = colorResource(R.color.color_black_60),
            style = AppTheme.textStyles().body
        )
    }

    val publicReviewContent: @Composable (() -> Unit) = {
        Text(
            stringResource(id = R.string.public_review),
            color = colorResource(R.color.color_black_40),
            style = AppTheme.textStyles().body
        )
    }

    /**
     * The positional null is the image's content description, so accessibility services skip it; 8
     * dp above and below separates it from neighboring content.
     */
    val ratingImageContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.image_popup_rating),
            null,
            modifier = Modifier.padding(
                top = 8.dp,
                bottom = 8.dp
            )
        )
    }
}
