package ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import app.theme.Biome
import app.theme.GameBackdrop
import app.theme.SkyTheme
import ir.cyvinex.blockboom.domain.PowerUpDrop
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

internal object BackdropPainter {

    val armorGlow = Color(0xFFB45309)

    fun createPolygonPath(centerX: Float, centerY: Float, radius: Float, rotationDegrees: Float, sides: Int): Path {
        val rotationRadians = rotationDegrees * DEG_TO_RAD
        // 6.2832 is roughly 2π, so vertices are evenly spaced. For example, 6 sides gives a step
        // of about 1.047 rad (60°).
        val angleStep = 6.2832f / sides
        return Path().apply {
            for (i in 0 until sides) {
                val angle = i * angleStep + rotationRadians
                val x = centerX + cos(angle) * radius
                val y = centerY + sin(angle) * radius
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
    }

    fun createStarPath(centerX: Float, centerY: Float, radius: Float): Path {
        val inner = radius * 0.46f
        return Path().apply {
            for (i in 0 until 10) {
                val currentRadius = if (i % 2 == 0) radius else inner
                // Ten vertices 36° apart alternate between outer and inner radius. Starting at
                // -90° puts the first tip straight up, because screen y grows downward.
                val angle = (-90 + i * 36) * DEG_TO_RAD
                val x = centerX + cos(angle) * currentRadius
                val y = centerY + sin(angle) * currentRadius
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
    }

    fun createWavePath(scope: DrawScope, baseY: Float, amplitude: Float, offset: Float, phase: Float, secondaryPhase: Float): Path {
        val width = scope.size.width
        // The 3 px floor bounds the vertex count on low-density screens.
        val step = dpToPx(scope, 6f).coerceAtLeast(3f)
        return Path().apply {
            moveTo(0f, scope.size.height)
            var x = 0f
            // Running one step past the width makes the last segment reach beyond the right edge.
            while (x <= width + step) {
                // Dividing by width fixes the frequencies per screen width. The main wave turns
                // 5.1 rad across one width, and the ripple turns 2.3 rad.
                val normalizedX = (x + offset) / width
                val main = sin(normalizedX * 5.1f + phase)
                val ripple = sin(normalizedX * 2.3f + secondaryPhase)
                // The ripple adds up to 0.55 of the amplitude, so the edge strays at most 1.55 ×
                // amplitude from baseY.
                lineTo(x, baseY + main * amplitude + ripple * amplitude * 0.55f)
                x += step
            }
            lineTo(width, scope.size.height)
            close()
        }
    }

    fun createMountainPath(
        scope: DrawScope,
        height: Float,
        peakCount: Int,
        amplitude: Float,
        phase: Float,
    ): Path {
        val width = scope.size.width
        // peakCount must be positive. Each peak owns one period of the width.
        val period = width / peakCount
        return Path().apply {
            moveTo(0f, scope.size.height)
            var x = 0f
            // Each peak: a low shoulder, the summit, another shoulder, then back down to the base line
            for (i in 0 until peakCount) {
                val peak = abs(sin(i * 1.7f + phase))
                val shoulder = abs(sin(i * 2.9f + phase * 1.3f))
                // The ridge sits between 0.5 and 0.75 of the period into its segment. For example,
                // with period 100 and shoulder 1, it sits at x + 75.
                val ridgeX = period * (0.5f + 0.25f * shoulder) + x
                lineTo(ridgeX - period * 0.18f, height - amplitude * 0.22f * shoulder)
                // The summit rises between 0.45 and 1.0 of the amplitude above height.
                lineTo(ridgeX, height - amplitude * (0.45f + 0.55f * peak))
                lineTo(ridgeX + period * 0.34f, height - amplitude * 0.14f * peak)
                x += period
                lineTo(x, height)
            }
            lineTo(width, scope.size.height)
            close()
        }
    }

    fun DrawScope.drawDistantScenery(
        backdrop: GameBackdrop,
        horizon: Float,
        offset: Float,
        dimension: Boolean,
    ) {
        if (backdrop.style != SkyTheme.DAYLIGHT && backdrop.style != SkyTheme.FOG) return
        if (backdrop.motif == Biome.DUNES || backdrop.motif == Biome.ROCK) return
        val kind = backdrop.motif
        val count = if (kind == Biome.COAST) 4 else 7
        val baseHeight = dpToPx(this, if (kind == Biome.COAST) 74f else 52f)
        val horizontalSpacing = baseHeight * 0.62f
        // Three spacings beyond the screen width let a silhouette leave the screen completely
        // before it wraps. The subtraction of 1.5 spacings below then places x in [-1.5 spacing,
        // width + 1.5 spacing).
        val span = horizontalSpacing * 3f + size.width
        val shift = offset * 9f % span

        for (i in 0 until count) {
            // Wrap the scrolled position into [0, span) so silhouettes re-enter from the other side
            val drift = ((size.width / count * i - shift) % span + span) % span
            val x = drift - horizontalSpacing * 1.5f
            // The scale depends only on the index, so each silhouette keeps its size from frame to
            // frame, within [0.82, 1.17].
            val scale = 0.82f + 0.35f * abs(sin(i * 2.31f))
            val height = baseHeight * scale
            val width = horizontalSpacing * scale
            val baseline = horizon + dpToPx(this, 3f) * scale
            val silhouette = when (kind) {
                Biome.BLOSSOM -> Path().apply {
                    moveTo(x - width * 0.09f, baseline)
                    lineTo(x - width * 0.05f, baseline - height * 0.34f)
                    lineTo(x + width * 0.05f, baseline - height * 0.34f)
                    lineTo(x + width * 0.09f, baseline)
                    close()
                } to Path().apply {
                    moveTo(x - width * 0.52f, baseline - height * 0.30f)
                    cubicTo(x - width * 0.62f, baseline - height * 0.86f, x + width * 0.62f, baseline - height * 0.86f, x + width * 0.52f, baseline - height * 0.30f)
                    cubicTo(x + width * 0.26f, baseline - height * 0.14f, x - width * 0.26f, baseline - height * 0.14f, x - width * 0.52f, baseline - height * 0.30f)
                    close()
                }
                Biome.COAST -> Path().apply {
                    moveTo(x - width * 0.10f, baseline)
                    cubicTo(x - width * 0.06f, baseline - height * 0.50f, x + width * 0.30f * 0.5f, baseline - height * 0.80f, x + width * 0.30f - width * 0.05f, baseline - height)
                    lineTo(x + width * 0.35f, baseline - height)
                    cubicTo(x + width * 0.30f * 0.5f + width * 0.12f, baseline - height * 0.80f, x + width * 0.12f, baseline - height * 0.50f, x + width * 0.14f, baseline)
                    close()
                } to Path().apply {
                    // Palm fronds fanning out from the top of the trunk
                    val crownX = x + width * 0.30f
                    val crownY = baseline - height
                    for (sb in 0..5) {
                        // Six fronds at 44° steps span -160° to 60°, mostly upward on screen.
                        val angle = (sb * 44f - 160f) * DEG_TO_RAD
                        val outerX = cos(angle) * width * 0.62f + crownX
                        // The smaller vertical factor flattens the fan, and the +0.10 width makes
                        // frond tips droop.
                        val outerY = sin(angle) * width * 0.44f + crownY + width * 0.10f
                        val innerAngle = angle + 0.5f
                        val innerX = cos(innerAngle) * width * 0.26f + crownX
                        val innerY = sin(innerAngle) * width * 0.20f + crownY - width * 0.10f
                        if (sb == 0) moveTo(crownX, crownY) else lineTo(innerX, innerY)
                        lineTo(outerX, outerY)
                        lineTo(innerX, innerY + width * 0.10f)
                    }
                    close()
                }
                else -> Path().apply {
                    moveTo(x - width * 0.16f, baseline)
                    lineTo(x - width * 0.10f, baseline - height * 0.42f)
                    lineTo(x + width * 0.10f, baseline - height * 0.42f)
                    lineTo(x + width * 0.16f, baseline)
                    close()
                } to Path().apply {
                    moveTo(x, baseline - height)
                    lineTo(x + width * 0.50f, baseline - height * 0.40f)
                    lineTo(x + width * 0.30f, baseline - height * 0.40f)
                    lineTo(x + width * 0.46f, baseline - height * 0.05f)
                    lineTo(x - width * 0.46f, baseline - height * 0.05f)
                    lineTo(x - width * 0.30f, baseline - height * 0.40f)
                    lineTo(x - width * 0.50f, baseline - height * 0.40f)
                    close()
                }
            }
            val (trunk, crown) = silhouette
            // When dimension is set, only the crown is painted.
            if (!dimension) drawPath(trunk, color = backdrop.nearTerrain.copy(alpha = 0.55f))
            drawPath(crown, color = backdrop.nearTerrain)
            // The mid-terrain tint is blended over the opaque crown fill.
            drawPath(crown, color = backdrop.midTerrain.copy(alpha = 0.45f))
            if (kind == Biome.SNOW) {
                drawPath(crown, color = Color.White.copy(alpha = 0.30f))
            }
            if (kind == Biome.ROCK) {
                drawPath(crown, color = backdrop.accent.copy(alpha = 0.16f))
            }
        }
    }

    fun DrawScope.drawWindStreaks(backdrop: GameBackdrop, time: Float) {
        val width = size.width
        val height = size.height
        val shortStreak = dpToPx(this, 4f)
        for (i in 0 until 42) {
            val seed = i * 5.37f
            // The speed factor lies in [0.55, 0.90] of the height per time unit.
            val speed = 0.55f + 0.35f * abs(sin(seed * 2.3f))
            // Wrapping over height plus 30 dp, then shifting up 15 dp, lets streaks enter and
            // leave off-screen.
            val y = (seed * 61.7f + speed * height * time) %
                (height + dpToPx(this, 30f)) - dpToPx(this, 15f)
            val phase = sin(seed) * 0.5f + 0.5f
            val startX = phase * width + time * dpToPx(this, 18f) * (1f + 0.3f * sin(seed * 3f))
            val x = startX % (width + dpToPx(this, 20f)) - dpToPx(this, 10f)
            val length = dpToPx(this, abs(cos(seed * 1.3f)) * 7f + 9f)
            val alpha = 0.16f + 0.12f * abs(sin(seed * 7f))
            drawLine(
                color = backdrop.accent.copy(alpha = alpha),
                start = Offset(x, y),
                end = Offset(x + shortStreak, y + length),
                strokeWidth = dpToPx(this, 1.3f),
                cap = StrokeCap.Round
            )
        }

        // Lightning: a brief screen flash followed by a fading bolt in each 7-second cycle
        val cycle = time % 7f
        // The exponent 40 is even, so negative sines spike too: the flash peaks near cycle 1.75 s
        // and again near 5.24 s. It only shows while |sin| exceeds about 0.907.
        val bolt = sin(cycle * 0.9f).pow(40f)
        if (bolt > 0.02f) {
            drawRect(Color.White.copy(alpha = bolt * 0.14f), size = size)
        }

        if (cycle > 1.55f) {
            // The bolt fades from full at cycle 1.55 s to zero at 1.78 s. Past 1.78 s progress
            // clamps to 0, so the path is built but drawn fully transparent.
            val progress = ((1.78f - cycle) / 0.23f).coerceIn(0f, 1f)
            val path = Path()
            // The bolt's start stays within 20–80% of the width and moves slowly with time.
            var lightningX = (0.2f + 0.6f * abs(sin(time * 0.13f))) * width
            var lightningY = 0f
            path.moveTo(lightningX, lightningY)
            // The bolt descends in 26 dp steps until it passes 55% of the height.
            while (lightningY < height * 0.55f) {
                lightningY += dpToPx(this, 26f)
                lightningX += dpToPx(this, 14f) * sin(time + lightningY * 0.05f)
                path.lineTo(lightningX, lightningY)
            }
            drawPath(
                path = path,
                color = Color.White.copy(alpha = progress * 0.85f),
                style = Stroke(width = dpToPx(this, 2.6f), cap = StrokeCap.Round)
            )
            // A wider, fainter accent stroke over the white core gives the glow.
            drawPath(
                path = path,
                color = backdrop.accent.copy(alpha = progress * 0.4f),
                style = Stroke(width = dpToPx(this, 6f), cap = StrokeCap.Round)
            )
        }
    }

    fun DrawScope.drawPowerUpDrop(drop: PowerUpDrop) {
        val x = drop.centerX
        val y = drop.centerY
        val s = drop.size * 0.5f
        val glow = drop.type.color

        // The halo size swings ±20%, repeating every 2π/8 ≈ 0.785 units of age.
        val pulse = 1f + kotlin.math.sin(drop.age * 8f) * 0.2f
        drawCircle(glow.copy(alpha = 0.4f), radius = s * 1.8f * pulse, center = Offset(x, y))
        drawCircle(glow.copy(alpha = 0.9f), radius = s * 0.95f, center = Offset(x, y))
        drawCircle(Color.White.copy(alpha = 0.3f), radius = s * 0.6f, center = Offset(x - s * 0.15f, y - s * 0.2f))
        drawPath(
            path = createPolygonPath(x, y, s * 1.1f, drop.rotation, 6),
            color = glow.copy(alpha = 0.6f),
            style = Stroke(width = dpToPx(this, 2f))
        )

        val textPaint = HeaderPaints.labelPaint.apply {
            textSize = drop.size * 0.55f
        }
        // drawText takes the baseline as y, so the +0.2 size offset lowers the glyph toward the
        // visual center.
        drawContext.canvas.nativeCanvas.drawText(
            drop.type.icon, x, y + drop.size * 0.2f,
            textPaint
        )
    }

    /**
     * This is π/180.
     */
    private const val DEG_TO_RAD = 0.0174533f
}
