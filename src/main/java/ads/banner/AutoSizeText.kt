/*
 * Chooses a font size for a text inside a BoxWithConstraints and draws it with the Material3 Text.
 * invoke merges the ambient text style with the stored arguments and wraps the box constraints in
 * a TextLayoutMeasurer. It then hands findFontSize a list of candidate sizes together with that
 * measurer. The candidates are the suggested sizes when they are usable; otherwise they are a px
 * range bounded by minTextSize, maxTextSize and the smaller side of the box.
 */
package ads.banner

import android.util.Log
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import kotlin.math.min

/**
 * Content of a BoxWithConstraints that shows the text with a font size elected from
 * the suggested sizes, or else from the sizes that fit into the box.
 */
class AutoSizeText(color: Color, baseStyle: TextStyle, fontStyle: FontStyle?, fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: TextUnit, textDecoration: TextDecoration?, alignment: Alignment, lineSpacingRatio: Float, suggestedFontSizes: List<TextUnit>, suggestedFontSizesStatus: SuggestedFontSizesStatus, text: AnnotatedString, overflow: TextOverflow, softWrap: Boolean, maxLines: Int, minLines: Int, inlineContent: Map<String, InlineTextContent>, onTextLayout: (TextLayoutResult) -> Unit, minTextSize: TextUnit, maxTextSize: TextUnit, stepGranularityTextSize: TextUnit) {

    /**
     * The constructor arguments are kept unchanged, and invoke reads them again on each
     * composition.
     */
    val currentColor = color
    val currentBaseStyle = baseStyle
    val currentFontStyle = fontStyle
    val currentFontWeight = fontWeight
    val currentFontFamily = fontFamily
    val currentLetterSpacing = letterSpacing
    val currentTextDecoration = textDecoration
    val currentAlignment = alignment
    val currentLineSpacingRatio = lineSpacingRatio
    val currentSuggestedFontSizes = suggestedFontSizes
    val currentSuggestedFontSizesStatus = suggestedFontSizesStatus
    val currentText = text
    val currentOverflow = overflow
    val currentSoftWrap = softWrap
    val currentMaxLines = maxLines
    val currentMinLines = minLines
    val currentInlineContent = inlineContent
    val currentOnTextLayout = onTextLayout
    val currentMinTextSize = minTextSize
    val currentMaxTextSize = maxTextSize
    val currentStepGranularityTextSize = stepGranularityTextSize



    /**
     * Must run inside a composition, since it reads composition locals and remembers results. The
     * scope supplies the constraints that decide fit and the maxWidth and maxHeight that bound the
     * fallback range.
     */
    @Composable
    operator fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        val selectedStyle = LocalTextStyle.current
        // An explicit argument replaces the baseStyle value only when it is given: non-null, or a
        // specified color or letter spacing. The result is merged over LocalTextStyle, so its
        // specified fields win over the ambient ones.
        val mergedStyle = selectedStyle.merge(
            currentBaseStyle.copy(
                color = currentColor.takeIf { it.isSpecified } ?: currentBaseStyle.color,
                fontStyle = currentFontStyle ?: currentBaseStyle.fontStyle,
                fontWeight = currentFontWeight ?: currentBaseStyle.fontWeight,
                fontFamily = currentFontFamily ?: currentBaseStyle.fontFamily,
                letterSpacing = currentLetterSpacing.takeIf { it.isSpecified } ?: currentBaseStyle.letterSpacing,
                textDecoration = currentTextDecoration ?: currentBaseStyle.textDecoration,
                // The text follows the horizontal part of the box alignment
                textAlign = when (currentAlignment) {
                    // A custom Alignment that equals none of these nine constants leaves textAlign
                    // unspecified.
                    Alignment.TopStart, Alignment.CenterStart, Alignment.BottomStart -> TextAlign.Start
                    Alignment.TopCenter, Alignment.Center, Alignment.BottomCenter -> TextAlign.Center
                    Alignment.TopEnd, Alignment.CenterEnd, Alignment.BottomEnd -> TextAlign.End
                    else -> TextAlign.Unspecified
                }
            )
        )
        val layoutDirection = LocalLayoutDirection.current
        val density = LocalDensity.current
        val fontFamilyResolver = LocalFontFamilyResolver.current
        val textMeasurer = rememberTextMeasurer()
        // A ratio that is not finite or below 1 falls back to 1
        val coercedLineSpacingRatio = currentLineSpacingRatio.takeIf { it.isFinite() && it >= 1.0f } ?: 1.0f
        // The measurer gets the same merged style, line spacing ratio, maxLines and softWrap that
        // the final Text uses.
        val textPainter = TextLayoutMeasurer(boxWithConstraintsScope, currentText, mergedStyle, coercedLineSpacingRatio, currentMaxLines, layoutDirection, currentSoftWrap, density, fontFamilyResolver, textMeasurer)
        // Suggestions not known to be valid are reduced to their sp sizes in ascending order
        val savedSuggestedFontSizes = remember(currentSuggestedFontSizes, currentSuggestedFontSizesStatus) {
            // For example, [20.sp, 1.em, 12.sp] becomes [12.sp, 20.sp]. An empty list, or one with
            // no sp entry, becomes null, which sends control to the computed range below. A VALID
            // list passes through unsorted and unfiltered.
            if (currentSuggestedFontSizesStatus != SuggestedFontSizesStatus.VALID) {
                currentSuggestedFontSizes
                    .takeIf { it.isNotEmpty() }
                    ?.filter { it.isSp }
                    ?.takeIf { it.isNotEmpty() }
                    ?.sortedBy { it.value }
            } else {
                currentSuggestedFontSizes
            }
        }
        val selectedFontSizeAdjusted = savedSuggestedFontSizes?.let { fontSizes ->
            remember(fontSizes, textPainter) {
                // The suggestions are searched by index, and IndexedListGetter maps each index
                // back to its TextUnit.
                findFontSize(fontSizes.indices, IndexedListGetter(fontSizes), textPainter)
            }
        }
        val calculatedFontSize = selectedFontSizeAdjusted ?: run {
            // Reached only when there is no usable suggestion list; the sizes below are whole px.
            val containerSize = DpSize(boxWithConstraintsScope.maxWidth, boxWithConstraintsScope.maxHeight)
            // Largest size in px: the smaller side of the box, limited by maxTextSize
            val maxSize = remember(density, currentMaxTextSize, containerSize) {
                // A 300x100 dp box at density 2 gives 600x200 px, so containerMin is 200.
                // maxTextSize 50.sp at font scale 1 becomes 100 px, which lies within 0..200, so
                // maxSize is 100. A non-sp maxTextSize leaves maxSize at 200, and an unspecified
                // box gives 0.
                val containerIntSize = if (containerSize.isSpecified) {
                    with(density) { IntSize(containerSize.width.roundToPx(), containerSize.height.roundToPx()) }
                } else {
                    IntSize.Zero
                }
                val containerMin = min(containerIntSize.width, containerIntSize.height)
                currentMaxTextSize.takeIf { it.isSp }
                    ?.let { size -> (if (size.isSpecified) with(density) { size.roundToPx() } else 0).coerceIn(0..containerMin) }
                    ?: containerMin
            }
            val minSize = remember(density, currentMinTextSize, maxSize) {
                // minTextSize 12.sp at density 2 and font scale 1 gives 24 px. The value is
                // clamped to 0..maxSize, and a non-sp value gives 0.
                currentMinTextSize.takeIf { it.isSp }
                    ?.let { size -> (if (size.isSpecified) with(density) { size.toPx() }.toInt() else 0).coerceIn(0..maxSize) }
                    ?: 0
            }
            val stepSize = remember(listOf(density, minSize, maxSize, currentStepGranularityTextSize)) {
                // The step is kept between 1 px and the width of the range, so a 24..100 range
                // allows steps of 1 to 76; a non-sp granularity gives 1. maxOf keeps the upper
                // bound at 1 when minSize equals maxSize, so coerceIn always gets a valid range
                // and the progression never gets a zero step.
                currentStepGranularityTextSize.takeIf { it.isSp }
                    ?.let { size -> (if (size.isSpecified) with(density) { size.toPx() }.toInt() else 0).coerceIn(1, maxOf(1, maxSize - minSize)) }
                    ?: 1
            }
            val savedFontSizes = remember(minSize, maxSize, stepSize) {
                // 24..100 step 5 yields 24, 29, ..., 99, so maxSize is itself a candidate only
                // when the step divides the range.
                minSize..maxSize step stepSize
            }

            remember(savedFontSizes, textPainter) {
                // These are px values, so PxToFontSize with the current density is the getter here
                // instead of IndexedListGetter.
                findFontSize(savedFontSizes, PxToFontSize(density), textPainter)
            }
        }
        // A zero size only produces this warning, and the Text below is still composed with it.
        if (calculatedFontSize == 0.sp) {
            Log.w("TAG", "The text cannot be displayed. Please consider the following options:\n  1. Providing 'suggestedFontSizes' with smaller values that can be utilized.\n  2. Decreasing the 'stepGranularityTextSize' value.\n  3. Adjusting the 'minTextSize' parameter to a suitable value and ensuring the overflow parameter is set to \"TextOverflow.Ellipsis\".")
        }
        // Font size and line height are set as in TextLayoutMeasurer, but here the caller's
        // overflow, minLines, inlineContent and onTextLayout also apply.
        Text(
            text = currentText,
            overflow = currentOverflow,
            softWrap = currentSoftWrap,
            maxLines = currentMaxLines,
            minLines = currentMinLines,
            inlineContent = currentInlineContent,
            onTextLayout = currentOnTextLayout,
            style = mergedStyle.copy(fontSize = calculatedFontSize, lineHeight = calculatedFontSize * coercedLineSpacingRatio)
        )
    }


}
