/*
 * Builds the rating prompt as a dialog and the thank-you content shown after a review. RatingSheet
 * keeps the star value and review text in remembered state. A star value above 3 is handed
 * straight to onDismiss5Stars, while 1 to 3 reveals ReviewTextInput and a submit button that
 * passes both values to onDismissBelow. Back press, a tap outside the dialog and the "not now"
 * text all go through onDismiss. ThanksSheet holds no state and only reports its done tap through
 * dismissBottomSheet.
 */
package app.rating

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalriria.rizzai.R
import ek.RatingBar
import app.ui.modifier.noRippleClickable
import app.billing.ui.gradientBrush
import app.theme.appFontFamily
import app.theme.appTypography

/**
 * Callers decide what each outcome does; this composable only picks which callback fires, based on
 * the star value and the length of the review text.
 */
@Composable
fun RatingSheet(
    onDismiss: () -> Unit,
    onDismiss5Stars: () -> Unit,
    onDismissBelow: (rating: Float, reviewText: String) -> Unit
) {
    // Back press and taps outside are both enabled, so either gesture ends in onDismiss without
    // passing on any rating.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        // Zero means no star has been chosen yet. The effect, the header image and the text input
        // all test against it, so it must stay the starting value.
        var rating by remember { mutableFloatStateOf(0f) }
        var reviewText by remember { mutableStateOf("") }
        // The same requester is passed to ReviewTextInput, which lets the effect below move focus
        // into the review field.
        val focusRequester = FocusRequester()
        val focusManager = LocalFocusManager.current

        // Keyed on rating, so it reruns each time the star value changes. For example, 4f calls
        // onDismiss5Stars at once, because any value above 3 qualifies despite the name. A value
        // of 2f asks for focus in the review field, and a return to 0f does nothing.
        LaunchedEffect(rating) {
            if (rating > 3f) {
                onDismiss5Stars()
            } else if (rating != 0f) {
                focusRequester.requestFocus()
            }
        }

        Column(
            modifier = Modifier
                .imePadding()
                .clip(RoundedCornerShape(16.dp))
                .background(colorResource(R.color.bg_solid), RoundedCornerShape(16.dp))
                .border(1.dp, colorResource(R.color.color_black_80), RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The illustration shows only before the first star is picked and animates away once
            // rating leaves 0.
            AnimatedVisibility(visible = rating == 0f) {
                Image(
                    painter = painterResource(id = R.drawable.img_rating),
                    contentDescription = null
                )
            }
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = stringResource(R.string.popup_rating_title),
                color = Color.White,
                style = appTypography().title
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = stringResource(R.string.popup_rating_description),
                color = colorResource(id = R.color.color_black_50),
                textAlign = TextAlign.Center,
                style = appTypography().body
            )

            // onRatingChange writes straight into rating, which triggers the effect above.
            // onRatingSet is left empty, so nothing else reacts to the final value.
            RatingBar(
                modifier = Modifier.padding(top = 23.dp, bottom = 23.dp),
                rating = rating,
                starSize = 33,
                onRatingChange = { newRating ->
                    rating = newRating
                },
                onRatingSet = {},
                filledIcon = painterResource(id = R.drawable.ic_star_fill),
                unfilledIcon = painterResource(id = R.drawable.ic_star)
            )

            // Shown for 1 to 3 stars, the same range in which the effect requests focus, so the
            // field exists as the focus target.
            AnimatedVisibility(
                visible = rating != 0f && rating <= 3f,
                modifier = Modifier.padding(bottom = 8.dp)
            ) {
                ReviewTextInput(
                    focusRequester = focusRequester,
                    reviewText = reviewText,
                    onReviewTextChange = { newText -> reviewText = newText },
                    focusManager = focusManager
                )
            }

            // Submit accepts 1 to 500 characters, so an empty review or one of 501 characters
            // leaves it disabled. gradientBrush receives the same flag.
            val isButtonEnabled = reviewText.isNotEmpty() && reviewText.length <= 500
            // The clickable modifier gets the enabled flag, so taps on a disabled button do
            // nothing. When enabled, a tap passes the current rating and text to onDismissBelow.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(gradientBrush(isButtonEnabled), RoundedCornerShape(100.dp))
                    .clip(RoundedCornerShape(100.dp))
                    .noRippleClickable(
                        enabled = isButtonEnabled,
                        onClick = { onDismissBelow(rating, reviewText) }
                    )
            ) {
                Text(
                    text = stringResource(R.string.submit),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = appTypography().title
                )
            }

            // The not-now text calls onDismiss directly, the same path as back press and tapping
            // outside.
            Text(
                text = stringResource(R.string.not_now),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .noRippleClickable(onClick = onDismiss),
                color = colorResource(R.color.color_black_50),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

/**
 * Every tap on the done button goes to dismissBottomSheet, and nothing else in this layout reacts
 * to input.
 */
@Composable
fun ThanksSheet(dismissBottomSheet: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.img_thanks_for_review),
            contentDescription = "thanks"
        )
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = stringResource(R.string.thanks_title),
            color = Color.White,
            style = appTypography().title
        )
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.thanks_description),
            color = colorResource(R.color.color_black_50),
            textAlign = TextAlign.Center,
            style = appTypography().body
        )
        Box(
            modifier = Modifier
                .padding(top = 28.dp)
                .fillMaxWidth()
                .height(50.dp)
                .background(gradientBrush(), RoundedCornerShape(100.dp))
                .clip(RoundedCornerShape(100.dp))
                .noRippleClickable(onClick = dismissBottomSheet)
        ) {
            Text(
                text = stringResource(R.string.done),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                style = appTypography().title
            )
        }
        // Leaves 50dp of empty space below the done button.
        Spacer(modifier = Modifier.height(50.dp))
    }
}
