/*
 * Builds the app's Material 3 theme. It decides whether to render dark, maps one of two app
 * palettes onto a Material color scheme, and makes the system bars transparent with icon contrast
 * matched to that choice. It then wraps the content in MaterialTheme with fixed rounded shapes and
 * the default type scale. The resolved dark flag drives three things in order: which palette is
 * used, how the bar icons look, and the darkTheme argument passed down to ThemeWrapper, so all
 * three stay in step.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.data.JoyColors

/**
 * Corner radii grow with the size slot, from 8 dp for extraSmall up to 32 dp for extraLarge.
 * Components that take their shape from MaterialTheme.shapes pick these up.
 */
private val shapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(32.dp),
)

/** Material's default type scale; the screens style their text on top of it. */
val AppTypography = Typography()

@Composable
fun BlockBoomTheme(
    darkTheme: Boolean?,
    content: @Composable () -> Unit,
) {
    // A null darkTheme follows the system setting, while true or false forces the mode whatever
    // the device says; passing false renders light even when the system is dark.
    val isDark = darkTheme ?: isSystemInDarkTheme()
    val light = JoyColors.Light
    val dark = JoyTheme.darkColors

    // Both branches fill the same slots from palette fields of matching names. Every container
    // slot reuses surfaceVariant and its on-color reuses onSurface, so container backgrounds share
    // one tone per mode.
    val colorScheme = if (isDark) {
        // Unlike the light branch, onError is plain white here and the scrim is darker, at alpha
        // 0.55 instead of 0.30.
        darkColorScheme(
            primary = dark.primary,
            onPrimary = dark.onPrimary,
            primaryContainer = dark.surfaceVariant,
            onPrimaryContainer = dark.onSurface,
            secondary = dark.secondary,
            onSecondary = dark.onPrimary,
            secondaryContainer = dark.surfaceVariant,
            onSecondaryContainer = dark.onSurface,
            tertiary = dark.accent,
            onTertiary = dark.onPrimary,
            tertiaryContainer = dark.surfaceVariant,
            background = dark.backgroundTop,
            onBackground = dark.textPrimary,
            surface = dark.surface,
            onSurface = dark.onSurface,
            surfaceVariant = dark.surfaceVariant,
            onSurfaceVariant = dark.textMuted,
            error = dark.error,
            onError = Color.White,
            outline = dark.cardBorder,
            outlineVariant = dark.divider,
            scrim = Color.Black.copy(alpha = 0.55f),
            surfaceBright = dark.cardBackground,
            surfaceDim = dark.backgroundMid,
        )
    } else {
        lightColorScheme(
            primary = light.primary,
            onPrimary = light.onPrimary,
            primaryContainer = light.surfaceVariant,
            onPrimaryContainer = light.onSurface,
            secondary = light.secondary,
            onSecondary = light.onPrimary,
            secondaryContainer = light.surfaceVariant,
            onSecondaryContainer = light.onSurface,
            tertiary = light.accent,
            onTertiary = light.onPrimary,
            tertiaryContainer = light.surfaceVariant,
            background = light.backgroundTop,
            onBackground = light.textPrimary,
            surface = light.surface,
            onSurface = light.onSurface,
            surfaceVariant = light.surfaceVariant,
            onSurfaceVariant = light.textMuted,
            error = light.error,
            onError = light.onPrimary,
            outline = light.cardBorder,
            outlineVariant = light.divider,
            scrim = Color.Black.copy(alpha = 0.30f),
            surfaceBright = light.cardBackground,
            surfaceDim = light.backgroundMid,
        )
    }

    // Status bar / system icons
    val view = LocalView.current
    // Skipped in edit mode, where the view is not hosted in a real activity window that could be
    // styled.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar settings are reapplied
        // whenever isDark changes.
        SideEffect {
            // The safe cast yields null when the context is not itself an Activity, and then the
            // bars are left untouched.
            val window = (view.context as? android.app.Activity)?.window
            if (window != null) {
                @Suppress("DEPRECATION")
                window.statusBarColor = android.graphics.Color.TRANSPARENT

                @Suppress("DEPRECATION")
                window.navigationBarColor = android.graphics.Color.TRANSPARENT

                val controller = androidx.core.view.WindowInsetsControllerCompat(window, view)
                // Light-appearance bars draw dark icons. Icons therefore go dark on the light
                // scheme and light on the dark one, which keeps them readable over the transparent
                // bars.
                controller.isAppearanceLightStatusBars = !isDark
                controller.isAppearanceLightNavigationBars = !isDark
            }
        }
    }

    // The color scheme, shapes and typography set here are what the Material components inside
    // content read.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = shapes,
        typography = AppTypography,
    ) {
        app.theme.ThemeWrapper(darkTheme = isDark) {
            content()
        }
    }
}

/** Runs [ThemeWrapper], the content lambda that provides the joy palette under MaterialTheme. */
@Composable
fun ThemeWrapper(darkTheme: Boolean, content: @Composable () -> Unit) =
    ThemeWrapper(darkTheme, rememberComposableLambda(1953498381, true, content)).invoke(currentComposer, 0)
