/*
 * Holds one complete joy-theme palette as an immutable value: background, brand, surface and text
 * colors, a gloss alpha, and ready-made gradient brushes, with isDark recording its mode. Alias
 * properties return existing slots under other names, so several names resolve to one stored
 * value. Changing a constructor field changes every alias that points at it. Equality and copy, as
 * for any data class, cover only the constructor fields.
 */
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
    @get:JvmName("getSky")
    val sky: Color,
    val coral: Color,
    val coralSoft: Color,
    @get:JvmName("getAmber")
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
) {
    // The same slots under the names the screens and the compiled header labels read them by.
    @JvmField
    val dark = isDark
    /**
     * Each getter here is computed on every read rather than stored, so it always reflects its
     * slot; gold, orbGold, sparkle and amberSoft, for example, all return amberLight.
     */
    val accent get() = emerald
    val accentBorder get() = cardBorder
    val amberSoft get() = amberLight
    val background get() = backgroundTop
    /**
     * card, cardBackground, surfaceElevated, surfaceHigh and tileTop all return surface. Likewise
     * tileBottom, surfaceLow and surfaceAlt all follow surfaceSoft.
     */
    val card get() = surface
    val cardBackground get() = surface
    val cardGradient get() = gradientCard
    val cyan get() = teal
    /**
     * danger has no color of its own and returns coral, so recoloring coral changes both.
     */
    val danger get() = coral
    val darkColor get() = chip
    val emeraldDeep get() = mintMid
    val giftBlue get() = sky
    val gold get() = amberLight
    val gradientProgress get() = gradientPrimary
    val highlight get() = amber
    val milestoneBrush get() = gradientGold
    val mint get() = mintLight
    /**
     * onAccentDark and onEmerald both return onPrimary, which pairs with accent returning emerald.
     */
    val onAccentDark get() = onPrimary
    val onEmerald get() = onPrimary
    val onHighlight get() = onGold
    val orbGold get() = amberLight
    val outline get() = cardBorder
    val progressTrack get() = track
    val progressTrackBorder get() = trackBorder
    /**
     * secondary, cyan and tealSoft all return teal, while tertiary and giftBlue return sky.
     */
    val secondary get() = teal
    val shadow get() = cardShadow
    val shadowColor get() = cardShadow
    val sparkle get() = amberLight
    val surfaceAlt get() = surfaceSoft
    val surfaceElevated get() = surface
    val surfaceHigh get() = surface
    val surfaceLow get() = surfaceSoft
    val tealSoft get() = teal
    val tertiary get() = sky
    val tileTop get() = surface
    val tileBottom get() = surfaceSoft
    val trackBackground get() = track
}
