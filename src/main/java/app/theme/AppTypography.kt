/*
 * Defines the app's Material 3 type scale: one FontFamily built from bundled font resources and a
 * Typography whose twelve set styles all use it. AppTheme.ThemeContent passes
 * AppTypography.typography to MaterialTheme, so text under that theme reads these styles through
 * MaterialTheme.typography. The three display styles are not passed to Typography, so they keep
 * Material's default styles and do not use fontFamily. Both values are built once, when the object
 * is first accessed, and every caller shares them.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp

import com.dalriria.rizzai.R

/**
 * fontFamily must stay declared above typography, because the object's properties are initialised
 * in source order and every TextStyle in typography reads fontFamily. When Material Text draws a
 * style whose color is unset, it takes the surrounding content color, so only the three white
 * styles ignore it. An unset letterSpacing likewise falls back to the default. In titleSmall,
 * Alignment.Center with Trim.None places the text midway in its 20sp line. It also keeps the added
 * space above the first line and below the last, split evenly.
 */
object AppTypography {
    /**
     * Each entry maps one weight to one font file, and roboto_bold is registered for both FontWeight.Bold
     * and FontWeight.SemiBold. The styles below use only FontWeight.Normal (body and headline) and FontWeight.Medium (label and
     * title). The other entries, including sf_compact_rounded at FontWeight.Light, apply only to text that
     * sets those weights itself.
     */
    val fontFamily =
        FontFamily(
            Font(R.font.roboto_bold, weight = FontWeight.Bold),
            Font(R.font.roboto_bold, weight = FontWeight.SemiBold),
            Font(R.font.roboto_medium, weight = FontWeight.Medium),
            Font(R.font.roboto_regular, weight = FontWeight.Normal),
            Font(R.font.roboto_thin, weight = FontWeight.Thin),
            Font(R.font.sf_compact_rounded, weight = FontWeight.Light),
        )

    /**
     * Line height runs 4 to 8 above font size, e.g. 12 → 16, 22 → 28, 36 → 44. Only bodySmall,
     * bodyMedium and titleMedium fix a color (white); the rest leave color unset. titleLarge
     * and the headlines set no letter spacing, and only titleSmall sets lineHeightStyle.
     */
    val typography =
        Typography(
            bodySmall =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    letterSpacing = 0.4.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color.White,
                ),
            bodyMedium =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    letterSpacing = 0.25.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color.White,
                ),
            bodyLarge =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    letterSpacing = 0.15.sp,
                    fontWeight = FontWeight.Normal,
                ),
            labelSmall =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                    letterSpacing = 0.5.sp,
                    fontWeight = FontWeight.Medium,
                ),
            labelMedium =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    letterSpacing = 0.5.sp,
                    fontWeight = FontWeight.Medium,
                ),
            labelLarge =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    letterSpacing = 0.1.sp,
                    fontWeight = FontWeight.Medium,
                ),
            titleSmall =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    letterSpacing = 0.1.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
                ),
            titleMedium =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    letterSpacing = 0.15.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.White,
                ),
            titleLarge =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 22.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight.Medium,
                ),
            headlineLarge =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 36.sp,
                    lineHeight = 44.sp,
                    fontWeight = FontWeight.Normal,
                ),
            headlineMedium =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 32.sp,
                    lineHeight = 40.sp,
                    fontWeight = FontWeight.Normal,
                ),
            headlineSmall =
                TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 24.sp,
                    lineHeight = 32.sp,
                    fontWeight = FontWeight.Normal,
                ),
        )
}
