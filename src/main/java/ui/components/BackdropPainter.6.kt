package ui.components

import androidx.compose.animation.a_2
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import app.theme.GameBackdrop
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.Coin
import ir.cyvinex.blockboom.domain.Explosion
import ir.cyvinex.blockboom.domain.GameEngine
import kotlin.math.cos
import kotlin.math.sin

/**
 * These are member extensions, so callers need both a DrawScope and this object in scope.
 */
object BackdropPainter {

    val ArmorGlow = Color(0xFFB45309)
    val AccentGreen = Color(0xFFFDE68A)

    /**
     * Later draws paint over earlier ones, so the order is glow, rings, dome, barrel, base, with
     * the muzzle flash last on top.
     */
    fun DrawScope.drawCannon(engine: GameEngine, skinManager: SkinManager) {
        val cannon = engine.cannon
        // sin spans -1..1, so pulse is ±0.12 and the glow radius swings between 1.48 and 1.72 ×
        // radius.
        val pulse = sin(cannon.pulseTime * 4f) * 0.12f
        val center = Offset(cannon.centerX, cannon.centerY)
        val cannonVisual = skinManager.getCannonVisual()
        val ballVisual  = skinManager.getBallVisual()
        val body        = cannonVisual.body

        drawCircle(
            color = cannonVisual.glow.copy(alpha = 0.22f),
            radius = cannon.radius * (1.6f + pulse),
            center = center
        )

        drawCircle(
            color = cannonVisual.trim.copy(alpha = 0.75f),
            radius = cannon.radius * 1.18f,
            center = center
        )

        drawCircle(
            color = body,
            radius = cannon.radius,
            center = center
        )

        val domeBrush = Brush.radialGradient(
            listOf(
                cannonVisual.primaryHighlight,
                body,
                cannonVisual.trim
            ),
            center = Offset(
                cannon.centerX - cannon.radius * 0.22f,
                cannon.centerY - cannon.radius * 0.26f
            ),
            radius = cannon.radius
        )

        drawCircle(
            brush = domeBrush,
            radius = cannon.radius * 0.86f,
            center = center
        )

        // Compose measures angles clockwise from 3 o'clock, so 200° to 340° is an arc over the
        // top, at 0.74 × radius inside the 0.86 dome.
        drawArc(
            color = cannonVisual.trim.copy(alpha = 0.85f),
            startAngle = 200f,
            sweepAngle = 140f,
            useCenter = false,
            topLeft = Offset(
                cannon.centerX - cannon.radius * 0.74f,
                cannon.centerY - cannon.radius * 0.74f
            ),
            size = Size(cannon.radius * 1.48f, cannon.radius * 1.48f),
            style = Stroke(width = dpToPx(2.4f))
        )

        val coreBrush = Brush.radialGradient(
            listOf(
                ballVisual.primaryHighlight,
                ballVisual.primary,
                ballVisual.secondary
            ),
            center = Offset(
                cannon.centerX - cannon.radius * 0.2f,
                cannon.centerY - cannon.radius * 0.25f
            ),
            radius = cannon.radius
        )

        drawCircle(
            brush = coreBrush,
            radius = cannon.radius * 0.5f,
            center = center
        )

        val barrelWidth = dpToPx(12f)
        val barrelHeight = dpToPx(20f)
        val barrelX = cannon.x - barrelWidth / 2f
        // The barrel's bottom edge sits on the top of the body circle.
        val barrelY = cannon.centerY - cannon.radius - barrelHeight

        drawRoundRect(
            color = ballVisual.primary,
            topLeft = Offset(barrelX, barrelY),
            size = Size(barrelWidth, barrelHeight),
            cornerRadius = CornerRadius(dpToPx(5f), dpToPx(5f))
        )

        // The collar is 1.56 barrel widths, centred on cannon.x, and overlaps the body top by 1
        // dp.
        drawRoundRect(
            color = cannonVisual.trim,
            topLeft = Offset(cannon.x - barrelWidth * 0.78f, cannon.centerY - cannon.radius - dpToPx(5f)),
            size = Size(barrelWidth * 1.56f, dpToPx(6f)),
            cornerRadius = CornerRadius(dpToPx(2f), dpToPx(2f))
        )

        drawRoundRect(
            color = cannonVisual.trim,
            topLeft = Offset(cannon.x - cannon.radius * 0.9f, cannon.baseY - dpToPx(12f)),
            size = Size(cannon.radius * 1.8f, dpToPx(26f)),
            cornerRadius = CornerRadius(dpToPx(10f), dpToPx(10f))
        )

        drawRoundRect(
            color = body.copy(alpha = 0.85f),
            topLeft = Offset(cannon.x - cannon.radius * 0.72f, cannon.baseY - dpToPx(8f)),
            size = Size(cannon.radius * 1.44f, dpToPx(14f)),
            cornerRadius = CornerRadius(dpToPx(7f), dpToPx(7f))
        )

        // recoil is used straight as the flash alpha, and the flash is centred on the barrel's
        // midpoint.
        if (cannon.recoil > 0f) {
            val flashBrush = Brush.radialGradient(
                listOf(
                    Color.White.copy(alpha = cannon.recoil),
                    ballVisual.glow.copy(alpha = cannon.recoil * 0.8f),
                    Color.Transparent
                ),
                center = Offset(cannon.x, cannon.centerY - cannon.radius - barrelHeight * 0.5f),
                radius = cannon.radius * 1.1f
            )
            drawCircle(
                brush = flashBrush,
                radius = cannon.radius * 1.1f,
                center = Offset(cannon.x, cannon.centerY - cannon.radius - barrelHeight * 0.5f)
            )
        }
    }

    fun DrawScope.drawCoin(coin: Coin) {
        // p spans 0.82..1.18, so the 12 dp coin pulses between about 9.8 and 14.2 dp.
        val p      = 1f + sin(coin.rotation * 0.02f) * 0.18f
        val radius = dpToPx(12f) * p
        val center = Offset(coin.x, coin.y)

        drawCircle(
            color = JoyTheme.peach.copy(alpha = 0.3f),
            radius = radius * 1.8f,
            center = center
        )

        drawCircle(
            color = ArmorGlow,
            radius = radius,
            center = center
        )

        drawCircle(
            color = AccentGreen,
            radius = radius * 0.72f,
            center = center
        )

        val textPaint = HeaderPaints.titlePaint
        val symbolPaint = HeaderPaints.accentPaint.apply {
            // Text size follows the pulsing radius.
            textSize = radius * 1.25f
        }

        // The y given to drawText is the baseline, so lowering it by 0.4 × radius centres the
        // glyph vertically.
        drawContext.canvas.nativeCanvas.drawText(
            "$",
            coin.x,
            coin.y + radius * 0.4f,
            symbolPaint
        )
    }

    fun DrawScope.drawBlockWobble(
        block: Block,
        centerX: Float,
        centerY: Float,
        radius: Float,
        wobbleIntensity: Float
    ) {
        if (wobbleIntensity < 0.12f) return

        // Intensity 0.12 gives 1 crack, 0.5 gives 3 and 1.0 gives 5; the clamp caps higher values
        // at 5.
        val numWobbles = (1 + (wobbleIntensity * 4f)).toInt().coerceIn(1, 5)
        val alpha = 0.3f + (wobbleIntensity * 0.4f)
        // This is in dp because it goes through dpToPx: 1.5 dp, growing to 4 dp at intensity 1.
        val strokeWidth = 1.5f + (wobbleIntensity * 2.5f)
        val maxDistortion = a_2.A(wobbleIntensity, 0.55f, 0.45f, radius)
        val crackColor = Color.Black.copy(alpha = alpha)

        repeat(numWobbles) { wobbleIdx ->
            val phase = block.shakePhase + wobbleIdx * 1.7f
            val segments = 3

            // A new path for every crack, each starting at the block centre with three segments.
            val path = androidx.compose.ui.graphics.Path()
            path.moveTo(centerX, centerY)

            for (i in 1..segments) {
                val t = i.toFloat() / segments

                val baseX = a_2.D(cos(phase), maxDistortion, t, centerX)
                val dx = a_2.D(sin(3f * phase + wobbleIdx), radius, 0.14f, baseX)
                val baseY = a_2.D(sin(phase), maxDistortion, t, centerY)
                val dy = a_2.D(cos(2f * phase + wobbleIdx), radius, 0.14f, baseY)

                path.lineTo(dx, dy)
            }

            drawPath(
                path = path,
                color = crackColor,
                style = Stroke(width = dpToPx(strokeWidth))
            )
        }
    }

    fun DrawScope.drawSmoke(backdrop: GameBackdrop, elapsedTime: Float) {
        val smokeAlpha = backdrop.cloudAlpha
        // With no visible cloud, all 16 circles are skipped.
        if (smokeAlpha <= 0f) return

        val w = size.width
        val h = size.height

        repeat(4) { index ->
            val baseX = a_2.A(index.toFloat(), 0.26f, 0.14f, w)
            val x = a_2.D(sin(index * 1.7f + elapsedTime * 0.1f), w, 0.03f, baseX)
            // Even and odd clusters sit at alternating heights.
            val y = a_2.A((index % 2).toFloat(), 0.055f, 0.09f, h)
            // Puff radii for index 0..3 are 16, 22, 28 and 16 dp.
            val puff = dpToPx(16f + (index % 3) * 6f)

            drawCircle(
                color = backdrop.cloud.copy(alpha = backdrop.cloudAlpha),
                radius = puff,
                center = Offset(x, y)
            )
            drawCircle(
                color = backdrop.cloud.copy(alpha = smokeAlpha * 0.92f),
                radius = puff * 1.25f,
                center = Offset(x - puff * 0.9f, y + puff * 0.18f)
            )
            drawCircle(
                color = backdrop.cloud.copy(alpha = smokeAlpha * 0.92f),
                radius = puff * 1.05f,
                center = Offset(x + puff * 0.95f, y + puff * 0.20f)
            )
            drawCircle(
                color = backdrop.cloud.copy(alpha = smokeAlpha * 0.75f),
                radius = puff * 0.8f,
                center = Offset(x + puff * 0.1f, y - puff * 0.55f)
            )
        }
    }

    fun DrawScope.drawExplosion(explosion: Explosion) {
        val center = Offset(explosion.x, explosion.y)
        val alpha = explosion.alpha
        val progress = explosion.progress
        val radius = explosion.radius

        // Squaring makes the flash fade faster than the ring: alpha 0.5 gives a flash of 0.25, and
        // below alpha 0.1 the flash is skipped.
        val flashAlpha = alpha * alpha

        if (flashAlpha > 0.01f) {
            // The flash is sized from startRadius, not radius, so it stays fixed while the ring
            // grows.
            val flashBrush = Brush.radialGradient(
                listOf(
                    Color.White.copy(alpha = flashAlpha * 0.95f),
                    explosion.color.copy(alpha = flashAlpha * 0.7f),
                    Color.Transparent
                ),
                center = center,
                radius = explosion.startRadius * 2.2f
            )
            drawCircle(
                brush = flashBrush,
                radius = explosion.startRadius * 2.2f,
                center = center
            )
        }

        val ringAlpha = alpha * 0.8f
        val ringColor = explosion.color.copy(alpha = ringAlpha)
        val strokeBase = dpToPx(3.2f)
        val strokeMin = dpToPx(0.8f)
        // Before a_2.A, the width runs from 4 dp at progress 0 down to 0.8 dp at progress 1.
        val strokeWidth = a_2.A(1f - progress, 0.4f, 0.6f, strokeMin + strokeBase * (1f - progress))
        drawCircle(
            color = ringColor,
            radius = radius,
            center = center,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )

        val coreRingAlpha = flashAlpha * 0.45f
        // The core ring disappears once alpha drops under about 0.15, since 0.45 × 0.15² is about
        // 0.01.
        if (coreRingAlpha > 0.01f) {
            val coreColor = explosion.color.copy(alpha = coreRingAlpha)
            val coreRadius = radius * 0.62f
            val coreStroke = dpToPx(1.6f)
            drawCircle(
                color = coreColor,
                radius = coreRadius,
                center = center,
                style = Stroke(width = coreStroke, cap = StrokeCap.Round)
            )
        }
    }
}
