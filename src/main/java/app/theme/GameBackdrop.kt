package app.theme

import androidx.compose.ui.graphics.Color

/** Visual/immersion layer: the atmosphere behind every game. Pure data — no behaviour. */
data class GameBackdrop(
    val id: String,
    val name: String,
    val style: SkyTheme,
    val sky: List<Color>,
    val orb: Color,
    val orbGlow: Color,
    val farTerrain: Color,   // terrain layers, back to front
    val midTerrain: Color,
    val nearTerrain: Color,
    val cloud: Color,
    val cloudAlpha: Float,
    val starDensity: Float,  // 0 = none, 1 = a full night sky
    val vignette: Color,
    val accent: Color,
    val motif: Biome,
)
