package app.theme

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme

/**
 * Chooses the color scheme for the app and applies it, together with AppTypography, to the given
 * content.
 */
object AppTheme {

    /** The screens' text styles. */
    val typography: AppTextStyles get() = AppTextStyles.instance

    fun textStyles(): AppTextStyles = AppTextStyles.instance

    /** The app's theme: dark, with dynamic colour where the device has it. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = ThemeContent(content = content)

    /**
     * Static fallback built from SeedColors, used whenever dynamic color is off or the device is
     * below Android 12.
     */
    val darkColors =
        darkColorScheme(
            primary = SeedColors.darkPrimary,
            secondary = SeedColors.darkSecondary,
            tertiary = SeedColors.darkTertiary,
        )

    val lightColors =
        lightColorScheme(
            primary = SeedColors.lightPrimary,
            secondary = SeedColors.lightSecondary,
            tertiary = SeedColors.lightTertiary,
        )

    /**
     * Both flags default to true, so a bare call gives a dark, dynamic theme on Android 12+.
     * darkTheme is not read from the system here; callers that want to follow it must pass it in.
     */
    @Composable
    fun ThemeContent(darkTheme: Boolean = true, dynamicColor: Boolean = true, content: @Composable () -> Unit) {
        // Checks run in order: dynamicColor, then API 31, then API 34, then darkTheme. Only the
        // static result needs no Context.
        val colorScheme =
            when {
                // dynamicColor only takes effect on Android 12 (S) and later. Below that it falls
                // through to the same static schemes as dynamicColor = false.
                dynamicColor ->
                    when {
                        SDK_INT >= VERSION_CODES.S -> {
                            // Read inside the composable and only on the dynamic branch. The
                            // static branches never touch the context.
                            val ctx = LocalContext.current
                            // System color resources on Android 14+, the tonal palette
                            // before that.
                            if (darkTheme) dynamicDarkColorScheme(ctx) else dynamicLightColorScheme(ctx)
                        }
                        else -> if (darkTheme) darkColors else lightColors
                    }
                else -> if (darkTheme) darkColors else lightColors
            }
        // Typography is identical in every branch. Only colorScheme depends on darkTheme,
        // dynamicColor and the API level.
        MaterialTheme(colorScheme = colorScheme, typography = AppTypography.typography, content = content)
    }
}
