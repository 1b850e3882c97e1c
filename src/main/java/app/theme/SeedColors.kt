package app.theme

import d0.i_2

/**
 * Primary, secondary and tertiary seeds feed AppTheme's static dark and light schemes.
 */
object SeedColors {
    val darkPrimary = i_2.c(0xFFD0BCFF)
    val darkSecondary = i_2.c(0xFFCCC2DC)
    val darkTertiary = i_2.c(0xFFEFB8C8)

    val lightPrimary = i_2.c(0xFF6650A4)
    val lightSecondary = i_2.c(0xFF625B71)
    val lightTertiary = i_2.c(0xFF7D5260)

    val darkNeutral = i_2.c(0xFF191B23)
}
