/*
 * Builds one fixed set of text styles and hands it out through appTypography. Each style comes
 * from the private helper, using the app font family plus a size and a weight. All styles are
 * computed once, when the shared instance is created.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** The app's font family, from AppTypography. */
val appFontFamily: FontFamily get() = AppTypography.fontFamily

/** The text styles the screens use, by their names; all in the app's font family. */
class AppTextStyles internal constructor() {
    private fun style(size: TextUnit, weight: FontWeight) = TextStyle(fontFamily = appFontFamily, fontSize = size, fontWeight = weight)

    val body = style(14.sp, FontWeight.Normal)
    /**
     * The same object as body, so both names always give identical styles.
     */
    val bodyStyle = body
    val bodyMedium = style(14.sp, FontWeight.Medium)
    val bodySmall = style(12.sp, FontWeight.Normal)
    val caption = style(12.sp, FontWeight.Normal)
    val captionStyle = caption
    val placeholder = style(14.sp, FontWeight.Light)
    val label = style(14.sp, FontWeight.Medium)
    val labelLarge = style(16.sp, FontWeight.Medium)
    val button = style(16.sp, FontWeight.SemiBold)
    val titleSmall = style(14.sp, FontWeight.SemiBold)
    val titleMedium = style(16.sp, FontWeight.SemiBold)
    val sectionTitle = style(18.sp, FontWeight.SemiBold)
    val heading = style(18.sp, FontWeight.Bold)
    val title = style(20.sp, FontWeight.Bold)
    val headline = style(24.sp, FontWeight.Bold)

    companion object {
        // Created once, on first use of the companion. appTypography returns this same instance
        // every time.
        val instance = AppTextStyles()
    }
}

@Composable
fun appTypography(): AppTextStyles = AppTextStyles.instance
