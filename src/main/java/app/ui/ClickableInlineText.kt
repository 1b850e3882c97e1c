/*
 * Shows annotated text, with optional inline content, and turns taps into character offsets. The
 * layout result from each text layout is kept in state. The tap detector reads it to map a touch
 * position to an offset.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle

/** Text with inline content whose taps report the character offset under the finger. */
@Composable
fun ClickableInlineText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    onClick: (Int) -> Unit,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    // This stays null until the first layout, so taps before then are ignored.
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    BasicText(
        text = text,
        modifier = modifier.pointerInput(onClick) {
            // The pointer block is keyed on onClick, so a new callback restarts detection and taps
            // always reach the latest one.
            detectTapGestures { position -> layout?.let { onClick(it.getOffsetForPosition(position)) } }
        },
        style = style,
        onTextLayout = { layout = it },
        inlineContent = inlineContent,
    )
}
