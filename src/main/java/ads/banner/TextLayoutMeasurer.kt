/*
 * For a given font size, lays out the text within the box constraints and reports whether it
 * overflows them. AutoSizeText builds one per composition with its merged style and passes it to
 * findFontSize as the fit test.
 */
package ads.banner

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit

/**
 * TextLayoutMeasurer takes a font size and tells whether the text, laid out with that size,
 * visually overflows the constraints of the [scope].
 */
class TextLayoutMeasurer(
    val scope: BoxWithConstraintsScope,
    val text: AnnotatedString,
    val style: TextStyle,
    val lineSpacingRatio: Float,
    val maxLines: Int,
    val layoutDirection: LayoutDirection,
    val softWrap: Boolean,
    val density: Density,
    val fontFamilyResolver: FontFamily.Resolver,
    val textMeasurer: TextMeasurer
) : (TextUnit) -> Boolean {

    override fun invoke(fontSize: TextUnit): Boolean {

        // Line height scales with the size, so 20.sp with a ratio of 1.2 gives 24.sp, the same
        // formula AutoSizeText uses for drawing.
        val textStyle = style.copy(fontSize = fontSize, lineHeight = fontSize * lineSpacingRatio)

        // Layout always uses Clip, whatever overflow the caller chose. Exceeding maxLines, or the
        // width or height of the constraints, makes hasVisualOverflow true, so true means the size
        // does not fit.
        val textLayoutResult = textMeasurer.measure(
            text = text,
            style = textStyle,
            overflow = TextOverflow.Clip,
            softWrap = softWrap,
            maxLines = maxLines,
            constraints = scope.constraints,
            layoutDirection = layoutDirection,
            density = density,
            fontFamilyResolver = fontFamilyResolver
        )
        return textLayoutResult.hasVisualOverflow
    }
}
