package app.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Joy palette: theme colors plus precomposed gradient brushes. */
data class JoyThemeColors(
    val isDark: Boolean,
    // Page atmosphere
    val backgroundTop: Color,
    val backgroundMid: Color,
    val backgroundBottom: Color,
    // Brand
    val mintLight: Color,
    val mintMid: Color,
    val emerald: Color,
    val teal: Color,
    val sky: Color,
    val coral: Color,
    val coralSoft: Color,
    val amber: Color,
    val amberLight: Color,
    // Surfaces / text
    val surface: Color,
    val surfaceSoft: Color,
    val cardBorder: Color,
    val cardShadow: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val textOnDark: Color,
    val track: Color,
    val trackBorder: Color,
    val chip: Color,
    val dotIdle: Color,
    val onGold: Color,
    val onPrimary: Color,
    val glossAlpha: Float,
    // Precomposed brushes
    val gradientBackground: Brush,
    val gradientCard: Brush,
    val gradientCardElevated: Brush,
    val gradientPrimary: Brush,
    val gradientTeal: Brush,
    val gradientSky: Brush,
    val gradientCoral: Brush,
    val gradientGold: Brush,
    val gradientGoldSoft: Brush,
    val gradientSunset: Brush,
)
