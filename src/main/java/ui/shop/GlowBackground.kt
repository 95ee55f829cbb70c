/*
 * Paints an animated backdrop in layered passes: the theme gradient, five soft radial glows,
 * twinkling sparkle dots, rising streaks with halos, and finally an edge wash. All motion comes
 * from the single time value read at the top of each call, and most positions are fractions of the
 * canvas size, so the scene rescales with it. Later passes paint over earlier ones, so draw order
 * is the stacking order.
 */
package ui.shop

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.JoyThemeColors
import kotlin.math.sin

// BgStar and BgParticle under the names this backdrop reads them by.
private val BgStar.radius get() = size
private val BgParticle.speed get() = speedPx
private val BgParticle.radius get() = size
private val BgParticle.accent get() = hot

class GlowBackground(
    private val palette: JoyThemeColors,
    private val primaryColor: Color,
    private val primaryAlpha: Float,
    private val secondaryAlpha: Float,
    private val tertiaryAlpha: Float,
    private val accentAlpha: Float,
    private val highlightAlpha: Float,
    private val particles: List<BgStar>,
    private val particleAlpha: Float,
    private val streaks: List<BgParticle>,
    private val streakAlpha: Float,
    private val streakWidth: Float,
    private val dark: Boolean,
    private val time: MutableFloatState,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val t = time.floatValue
        val w = size.width
        val h = size.height
        val minSide = size.minDimension
        val maxSide = size.maxDimension

        drawRect(brush = palette.gradientBackground)

        // breatheA swings between 0.70 and 1.00 and breatheB between 0.76 and 1.00; they scale the
        // primary and accent glows (A) and the secondary and highlight glows (B), while the
        // tertiary glow stays steady.
        val breatheA = 0.85f + 0.15f * sin(t * 0.42f)
        val breatheB = 0.88f + 0.12f * sin(t * 0.33f + 1.4f)
        // Only the gradient centre drifts, by up to 3% of the width; the disc itself stays fixed
        // at 22%, 24%.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(primaryColor.copy(alpha = primaryAlpha * breatheA), Color.Transparent),
                center = Offset(w * 0.22f + w * 0.03f * sin(t * 0.2f), h * 0.24f),
                radius = minSide * 0.62f,
            ), radius = minSide * 0.62f, center = Offset(w * 0.22f, h * 0.24f),
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(palette.secondary.copy(alpha = secondaryAlpha * breatheB), Color.Transparent),
                center = Offset(w * 0.84f, h * 0.66f),
                radius = minSide * 0.56f,
            ), radius = minSide * 0.56f, center = Offset(w * 0.84f, h * 0.66f),
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(palette.tertiary.copy(alpha = tertiaryAlpha), Color.Transparent),
                center = Offset(w * 0.16f, h * 0.88f),
                radius = minSide * 0.48f,
            ), radius = minSide * 0.48f, center = Offset(w * 0.16f, h * 0.88f),
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(palette.accent.copy(alpha = accentAlpha * breatheA), Color.Transparent),
                center = Offset(w * 0.72f, h * 0.18f),
                radius = minSide * 0.42f,
            ), radius = minSide * 0.42f, center = Offset(w * 0.72f, h * 0.18f),
        )
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(palette.highlight.copy(alpha = highlightAlpha * breatheB), Color.Transparent),
                center = Offset(w * 0.50f, h * 0.48f),
                radius = minSide * 0.70f,
            ), radius = minSide * 0.70f, center = Offset(w * 0.50f, h * 0.48f),
        )

        for (s in particles) {
            val twinkle = 0.18f + 0.42f * (0.5f + 0.5f * sin(t * s.speed + s.phase))
            // Pseudo-random vertical position derived from the horizontal fraction
            val span = if (h <= 0f) 1f else h
            // For h > 0 this is h times the fractional part of x × 12.9898, so x = 0.5 gives
            // 6.4949h % h = 0.4949h. The second modulo lifts a negative remainder into [0, h), and
            // span = 1 keeps a zero height from producing NaN.
            val fy = ((s.x * 12.9898f * h) % span + span) % span
            drawCircle(
                color = palette.sparkle.copy(alpha = twinkle * particleAlpha),
                radius = s.radius, center = Offset(w * s.x, fy),
            )
        }

        for (s in streaks) {
            val travelH = h + 40f
            val span = if (travelH <= 0f) 1f else travelH
            // Streaks rise and wrap. With h = 1000 (travelH 1040), y = 0.5 and speed 30, t = 10
            // gives 520 − 300 = 220, so fy = 200. At t = 20 it gives −80, which wraps to 960, so
            // fy = 940. The extra 40 and the −20 let each streak leave and re-enter 20 px beyond
            // the edges.
            val fy = ((s.y * travelH - t * s.speed) % span + span) % span - 20f
            val sway = w * 0.015f * sin(t * 1.1f + s.phase)
            val alpha = 0.34f + 0.24f * sin(t * 1.4f + s.phase)
            val color = when {
                s.accent -> palette.accent
                // A negative phase leaves a negative remainder, which also selects highlight.
                s.phase % 3f < 1f -> palette.highlight
                else -> palette.tertiary
            }
            // A faint halo 3.2 times the streak's base radius, drawn under the core.
            drawCircle(
                color = color.copy(alpha = alpha * streakAlpha),
                radius = s.radius * 3.2f,
                center = Offset(w * s.x + sway, fy),
            )
            // Only the core scales with streakWidth; alpha runs from 0.10 to 0.58 before
            // streakAlpha.
            drawCircle(
                color = color, radius = s.radius * streakWidth,
                center = Offset(w * s.x + sway, fy), alpha = alpha * streakAlpha,
            )
        }

        // Painted last over every layer: it is clear at the centre and reaches black at 0.34 alpha
        // in dark mode, or white at 0.42, at 78% of the longer side.
        drawRect(
            brush = Brush.radialGradient(
                colors = if (dark) {
                    listOf(Color.Transparent, Color.Black.copy(alpha = 0.34f))
                } else {
                    listOf(Color.Transparent, Color.White.copy(alpha = 0.42f))
                },
                center = Offset(w * 0.5f, h * 0.5f),
                radius = maxSide * 0.78f,
            ),
        )
    }
}
