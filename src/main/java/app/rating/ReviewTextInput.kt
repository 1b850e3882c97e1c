/*
 * Renders the review field and its character counter for the rating dialog. The caller owns the
 * text and both focus objects. The field reports each edit through onReviewTextChange and is tied
 * to the caller's FocusRequester so the dialog can focus it, while the keyboard's Next action
 * releases focus through the FocusManager. The counter beneath shows the current length and
 * changes colour at 500 characters, but the field itself does not cut input at that length.
 */
package app.rating

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.theme.appTypography

/**
 * Every value comes from the caller, so the field shows exactly the text the caller holds and
 * keeps none of its own.
 */
@Composable
internal fun ReviewTextInput(
    focusRequester: FocusRequester,
    reviewText: String,
    onReviewTextChange: (String) -> Unit,
    focusManager: FocusManager
) {
    Column {
        // The container is transparent in every state, so only the indicator line and the text
        // mark the field against the dialog background. The Next IME action clears focus instead
        // of moving it to another field.
        TextField(
            value = reviewText,
            onValueChange = onReviewTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = appTypography().body,
            label = { Text(text = stringResource(R.string.popup_rating_text_input_label)) },
            placeholder = { Text(text = stringResource(R.string.popup_rating_text_input_hint)) },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = colorResource(id = R.color.color_transparent),
                unfocusedContainerColor = colorResource(id = R.color.color_transparent),
                disabledContainerColor = colorResource(id = R.color.color_transparent),
                focusedTextColor = colorResource(id = R.color.white),
                unfocusedTextColor = colorResource(id = R.color.white),
                cursorColor = colorResource(id = R.color.red_main),
                focusedIndicatorColor = colorResource(id = R.color.color_primary),
                disabledIndicatorColor = colorResource(id = R.color.color_transparent),
                unfocusedIndicatorColor = colorResource(id = R.color.color_black_60)
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.clearFocus() }
            ),
            shape = RoundedCornerShape(8.dp)
        )
        // Below 500 characters the counter uses the muted colour, and at 500 or more it switches
        // to color_primary. For example, 499 stays muted while 500 is highlighted.
        val validationColor = if (reviewText.length < 500) {
            colorResource(R.color.color_black_60)
        } else {
            colorResource(R.color.color_primary)
        }
        // The length is the format argument of the validation string, so the string resource
        // decides how the count is worded.
        Text(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            text = stringResource(
                id = R.string.popup_rating_text_input_validation,
                reviewText.length
            ),
            color = validationColor,
            textAlign = TextAlign.End,
            style = appTypography().caption
        )
    }
}
