/*
 * Holds the primary, secondary and tertiary seeds that AppTheme passes to its static dark and
 * light color schemes.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object SeedColors {
    val darkPrimary = Color(0xFFD0BCFF)
    val darkSecondary = Color(0xFFCCC2DC)
    val darkTertiary = Color(0xFFEFB8C8)

    val lightPrimary = Color(0xFF6650A4)
    val lightSecondary = Color(0xFF625B71)
    val lightTertiary = Color(0xFF7D5260)

    val darkNeutral = Color(0xFF191B23)
}
