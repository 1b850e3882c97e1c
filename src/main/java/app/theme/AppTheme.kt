package app.theme

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import z0.b0_2
import z0.f0_2
import z0.n_2
import z0.p_2

/**
 * Chooses the color scheme for the app and applies it, together with AppTypography, to the given
 * content.
 */
object AppTheme {

    /**
     * Static fallback built from SeedColors, used whenever dynamic color is off or the device is
     * below Android 12. Every dark scheme in this file goes through p_2.c and every light one
     * through p_2.f.
     */
    val darkColors =
        p_2.c(
            primary = SeedColors.darkPrimary,
            secondary = SeedColors.darkSecondary,
            tertiary = SeedColors.darkTertiary,
        )

    val lightColors =
        p_2.f(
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
                            if (darkTheme) {
                                // System color resources on Android 14+, tonal palette before that
                                if (SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    // Role-named system resources such as system_primary_dark
                                    // exist only from API 34, so this path is gated separately
                                    // from the S check. Inverse roles take the opposite mode's
                                    // resources so they contrast with the dark scheme:
                                    // inversePrimary uses system_primary_light, and inverseSurface
                                    // and inverseOnSurface use the _light surfaces.
                                    n_2.a.run {
                                        // Neither API 34 path passes scrim, unlike the pre-14
                                        // paths, so it takes the parameter's default.
                                        p_2.c(
                                            primary = a(ctx, android.R.color.system_primary_dark),
                                            onPrimary = a(ctx, android.R.color.system_on_primary_dark),
                                            primaryContainer = a(ctx, android.R.color.system_primary_container_dark),
                                            onPrimaryContainer = a(ctx, android.R.color.system_on_primary_container_dark),
                                            inversePrimary = a(ctx, android.R.color.system_primary_light),
                                            secondary = a(ctx, android.R.color.system_secondary_dark),
                                            onSecondary = a(ctx, android.R.color.system_on_secondary_dark),
                                            secondaryContainer = a(ctx, android.R.color.system_secondary_container_dark),
                                            onSecondaryContainer = a(ctx, android.R.color.system_on_secondary_container_dark),
                                            tertiary = a(ctx, android.R.color.system_tertiary_dark),
                                            onTertiary = a(ctx, android.R.color.system_on_tertiary_dark),
                                            tertiaryContainer = a(ctx, android.R.color.system_tertiary_container_dark),
                                            onTertiaryContainer = a(ctx, android.R.color.system_on_tertiary_container_dark),
                                            background = a(ctx, android.R.color.system_background_dark),
                                            onBackground = a(ctx, android.R.color.system_on_background_dark),
                                            surface = a(ctx, android.R.color.system_surface_dark),
                                            onSurface = a(ctx, android.R.color.system_on_surface_dark),
                                            surfaceVariant = a(ctx, android.R.color.system_surface_variant_dark),
                                            onSurfaceVariant = a(ctx, android.R.color.system_on_surface_variant_dark),
                                            inverseSurface = a(ctx, android.R.color.system_surface_light),
                                            inverseOnSurface = a(ctx, android.R.color.system_on_surface_light),
                                            outline = a(ctx, android.R.color.system_outline_dark),
                                            outlineVariant = a(ctx, android.R.color.system_outline_variant_dark),
                                            surfaceTint = a(ctx, android.R.color.system_primary_dark),
                                            surfaceBright = a(ctx, android.R.color.system_surface_bright_dark),
                                            surfaceDim = a(ctx, android.R.color.system_surface_dim_dark),
                                            surfaceContainer = a(ctx, android.R.color.system_surface_container_dark),
                                            surfaceContainerHigh = a(ctx, android.R.color.system_surface_container_high_dark),
                                            surfaceContainerHighest = a(ctx, android.R.color.system_surface_container_highest_dark),
                                            surfaceContainerLow = a(ctx, android.R.color.system_surface_container_low_dark),
                                            surfaceContainerLowest = a(ctx, android.R.color.system_surface_container_lowest_dark),
                                        )
                                    }
                                } else {
                                    // Roles are read from single-letter properties of b0_2.a(ctx),
                                    // and several roles share one property. s feeds background,
                                    // surface and surfaceDim; g feeds onBackground, onSurface and
                                    // inverseSurface; x feeds primary and surfaceTint; l feeds
                                    // surfaceVariant and outlineVariant. Changing one letter moves
                                    // every role that shares it.
                                    b0_2.a(ctx).run {
                                        p_2.c(
                                            primary = x,
                                            onPrimary = A,
                                            primaryContainer = z,
                                            onPrimaryContainer = w,
                                            inversePrimary = y,
                                            secondary = E,
                                            onSecondary = H,
                                            secondaryContainer = G,
                                            onSecondaryContainer = D,
                                            tertiary = L,
                                            onTertiary = O,
                                            tertiaryContainer = N,
                                            onTertiaryContainer = K,
                                            background = s,
                                            onBackground = g,
                                            surface = s,
                                            onSurface = g,
                                            surfaceVariant = l,
                                            onSurfaceVariant = i,
                                            surfaceTint = x,
                                            inverseSurface = g,
                                            inverseOnSurface = o,
                                            outline = j,
                                            outlineVariant = l,
                                            scrim = u,
                                            surfaceBright = m,
                                            surfaceContainer = q,
                                            surfaceContainerHigh = p,
                                            surfaceContainerHighest = n,
                                            surfaceContainerLow = r,
                                            surfaceContainerLowest = t,
                                            surfaceDim = s,
                                        )
                                    }
                                }
                            } else {
                                // Mirror of the dark branch using _light resources, with the
                                // inverse roles taking the _dark ones.
                                if (SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    n_2.a.run {
                                        p_2.f(
                                            primary = a(ctx, android.R.color.system_primary_light),
                                            onPrimary = a(ctx, android.R.color.system_on_primary_light),
                                            primaryContainer = a(ctx, android.R.color.system_primary_container_light),
                                            onPrimaryContainer = a(ctx, android.R.color.system_on_primary_container_light),
                                            inversePrimary = a(ctx, android.R.color.system_primary_dark),
                                            secondary = a(ctx, android.R.color.system_secondary_light),
                                            onSecondary = a(ctx, android.R.color.system_on_secondary_light),
                                            secondaryContainer = a(ctx, android.R.color.system_secondary_container_light),
                                            onSecondaryContainer = a(ctx, android.R.color.system_on_secondary_container_light),
                                            tertiary = a(ctx, android.R.color.system_tertiary_light),
                                            onTertiary = a(ctx, android.R.color.system_on_tertiary_light),
                                            tertiaryContainer = a(ctx, android.R.color.system_tertiary_container_light),
                                            onTertiaryContainer = a(ctx, android.R.color.system_on_tertiary_container_light),
                                            background = a(ctx, android.R.color.system_background_light),
                                            onBackground = a(ctx, android.R.color.system_on_background_light),
                                            surface = a(ctx, android.R.color.system_surface_light),
                                            onSurface = a(ctx, android.R.color.system_on_surface_light),
                                            surfaceVariant = a(ctx, android.R.color.system_surface_variant_light),
                                            onSurfaceVariant = a(ctx, android.R.color.system_on_surface_variant_light),
                                            inverseSurface = a(ctx, android.R.color.system_surface_dark),
                                            inverseOnSurface = a(ctx, android.R.color.system_on_surface_dark),
                                            outline = a(ctx, android.R.color.system_outline_light),
                                            outlineVariant = a(ctx, android.R.color.system_outline_variant_light),
                                            surfaceTint = a(ctx, android.R.color.system_primary_light),
                                            surfaceBright = a(ctx, android.R.color.system_surface_bright_light),
                                            surfaceDim = a(ctx, android.R.color.system_surface_dim_light),
                                            surfaceContainer = a(ctx, android.R.color.system_surface_container_light),
                                            surfaceContainerHigh = a(ctx, android.R.color.system_surface_container_high_light),
                                            surfaceContainerHighest = a(ctx, android.R.color.system_surface_container_highest_light),
                                            surfaceContainerLow = a(ctx, android.R.color.system_surface_container_low_light),
                                            surfaceContainerLowest = a(ctx, android.R.color.system_surface_container_lowest_light),
                                        )
                                    }
                                } else {
                                    // The light mapping uses different letters from the dark one,
                                    // so one cannot be derived by copying the other. Shared
                                    // properties here: b feeds background, surface and
                                    // surfaceBright; g feeds surfaceVariant and
                                    // surfaceContainerHighest; r feeds onBackground and onSurface;
                                    // y feeds primary and surfaceTint.
                                    b0_2.a(ctx).run {
                                        p_2.f(
                                            primary = y,
                                            onPrimary = v,
                                            primaryContainer = w,
                                            onPrimaryContainer = B,
                                            inversePrimary = x,
                                            secondary = F,
                                            onSecondary = C,
                                            secondaryContainer = D,
                                            onSecondaryContainer = I,
                                            tertiary = M,
                                            onTertiary = J,
                                            tertiaryContainer = K,
                                            onTertiaryContainer = P,
                                            background = b,
                                            onBackground = r,
                                            surface = b,
                                            onSurface = r,
                                            surfaceVariant = g,
                                            onSurfaceVariant = l,
                                            surfaceTint = y,
                                            inverseSurface = o,
                                            inverseOnSurface = d,
                                            outline = k,
                                            outlineVariant = i,
                                            scrim = u,
                                            surfaceBright = b,
                                            surfaceContainer = e,
                                            surfaceContainerHigh = f,
                                            surfaceContainerHighest = g,
                                            surfaceContainerLow = c,
                                            surfaceContainerLowest = a,
                                            surfaceDim = h,
                                        )
                                    }
                                }
                            }
                        }
                        else -> if (darkTheme) darkColors else lightColors
                    }
                else -> if (darkTheme) darkColors else lightColors
            }
        // Typography is identical in every branch. Only colorScheme depends on darkTheme,
        // dynamicColor and the API level.
        f0_2.a(colorScheme = colorScheme, typography = AppTypography.typography, content = content)
    }
}
