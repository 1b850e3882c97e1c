/*
 * Supplies the page-content lambda for the onboarding pager. It maps a page index to its picture,
 * title, description and background resources, then hands them to OnboardingPage. The title string
 * resource is split on commas and rebuilt as an AnnotatedString. The last piece of that string is
 * bold and painted with a horizontal gradient built from the button gradient colours. Resources
 * are read inside the lambda, so they resolve during composition for each page.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Brush

object OnboardingPagerHolder {
    /**
     * Indices 0 and 1 get their own resources. Every other index, including 2, falls into the else
     * branch.
     */
    val pagerParams: @Composable PagerScope.(page: Int) -> Unit =
        { page ->
            val painter: Painter
            val titles: List<String>
            val des: String
            val background: Painter
            when (page) {
                0 -> {
                    painter = painterResource(com.dalriria.rizzai.R.drawable.img_ob_v1_1)
                    // A title of "A,B" gives [A, B]. With more than two pieces, only the first and
                    // last are used. With no comma, first and last are the same single string, so
                    // it is drawn twice.
                    titles =
                        stringResource(
                            com.dalriria.rizzai.R.string.title_ob_v1_1,
                        ).split(",")
                    des =
                        stringResource(
                            com.dalriria.rizzai.R.string.description_ob_v1_1,
                        )
                    background = painterResource(com.dalriria.rizzai.R.drawable.bg_gradient_ob_v1_1)
                }

                1 -> {
                    painter = painterResource(com.dalriria.rizzai.R.drawable.img_ob_v1_2)
                    titles =
                        stringResource(
                            com.dalriria.rizzai.R.string.title_ob_v1_2,
                        ).split(",")
                    des =
                        stringResource(
                            com.dalriria.rizzai.R.string.description_ob_v1_2,
                        )
                    background = painterResource(com.dalriria.rizzai.R.drawable.bg_gradient_ob_v1_2)
                }

                else -> {
                    painter = painterResource(com.dalriria.rizzai.R.drawable.img_ob_v1_3)
                    titles =
                        stringResource(
                            com.dalriria.rizzai.R.string.title_ob_v1_3,
                        ).split(",")
                    des =
                        stringResource(
                            com.dalriria.rizzai.R.string.description_ob_v1_3,
                        )
                    background = painterResource(com.dalriria.rizzai.R.drawable.bg_gradient_ob_v1_2)
                }
            }
            val brush =
                Brush.horizontalGradient(
                    listOf(
                        colorResource(com.dalriria.rizzai.R.color.btn_color_gradient_start),
                        colorResource(com.dalriria.rizzai.R.color.btn_color_gradient_end),
                    ),
                )
            // First part of the title is plain, the last part is drawn with the gradient
            val title =
                buildAnnotatedString {
                    // For [A, B], the result is A followed directly by a bold gradient B and a
                    // trailing space. No separator is inserted between the two parts.
                    append(titles.first())
                    withStyle(SpanStyle(brush = brush, fontWeight = FontWeight.Bold)) {
                        append(titles.last())
                    }
                    append(" ")
                }
            OnboardingPage(background, painter, title, des)
        }
}
