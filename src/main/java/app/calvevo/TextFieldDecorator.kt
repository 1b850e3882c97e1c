/*
 * Supplies the Material 3 decoration for a single-line name field. It passes the real text field
 * through as innerTextField and shows NameFieldComposable as the placeholder, which receives the
 * enabled flag. The container and indicator colors listed are transparent, so no filled background
 * or listed underline is drawn.
 */
package app.calvevo

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.VisualTransformation
import com.dalriria.rizzai.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextFieldDecorator(
    value: String,
    enabled: Boolean,
    innerTextField: @Composable () -> Unit
) {
    // singleLine and VisualTransformation.None must match the settings of the inner text field,
    // because the decoration box uses them to lay out the placeholder and container. The focused
    // and unfocused text colors are also transparent.
    TextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = true,
        visualTransformation = VisualTransformation.None,
        interactionSource = remember { MutableInteractionSource() },
        placeholder = { NameFieldComposable(enabled) },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = colorResource(R.color.color_transparent),
            unfocusedContainerColor = colorResource(R.color.color_transparent),
            disabledContainerColor = colorResource(R.color.color_transparent),
            unfocusedTextColor = colorResource(R.color.color_transparent),
            focusedTextColor = colorResource(R.color.color_transparent),
            disabledIndicatorColor = colorResource(R.color.color_transparent),
            unfocusedIndicatorColor = colorResource(R.color.color_transparent)
        )
    )
}
