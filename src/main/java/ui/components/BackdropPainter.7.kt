package ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.theme.GameBackdrop
import app.theme.SceneMotif
import app.theme.SkyTheme
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.Particle
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.ranges.coerceIn

object BackdropPainter {
    val ArmorGlow = Color(0xFFB45309)


    fun DrawScope.drawMist(time: Float) {
        val width = size.width
        val height = size.height
        val unit = dpToPx(30f)
        repeat(3) { index ->
            val speed = (index * 0.006f + 0.008f) * width
            val total = width + unit * 6f
            // The double modulo keeps the result in [0, total) even when the first remainder is
            // negative. Shifting by three units lets each band range over [-3 units, width + 3
            // units). For example, with unit 60 and width 1080, total is 1440 and x spans [-180,
            // 1260).
            val x = ((speed * time + total * index / 3f) % total + total) % total - unit * 3f
            val baseY = (index * 0.16f + 0.3f) * height
            val y = baseY + sin(time * 0.2f + index * 2.2f) * dpToPx(8f)
            // Alpha stays between 0.10 and 0.19 and grows with the band index.
            val alpha = 0.1f + index * 0.02f + abs(sin(time * 0.27f + index * 1.4f)) * 0.05f
            drawRoundRect(
                brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0f), Color.White.copy(alpha = alpha), Color.White.copy(alpha = 0f)), y - unit, y + unit),
                topLeft = Offset(x, y - unit),
                size = Size(unit * 6f, unit * 2f),
                cornerRadius = CornerRadius(unit, unit)
            )
        }
        // This haze covers the bottom 38% of the height, fading from 0.16 alpha to clear.
        drawRect(
            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.16f), Color.White.copy(alpha = 0f)), height * 0.62f, height),
            topLeft = Offset(0f, height * 0.62f),
            size = Size(width, height * 0.38f)
        )
    }

    fun DrawScope.drawScenery(backdrop: GameBackdrop, time: Float, scroll: Float) {
        // Only the daylight theme draws scenery.
        if (backdrop.style != SkyTheme.DAYLIGHT) return
        val spacing = size.width / 9f
        val total = size.width + dpToPx(90f)
        val scrollX = (scroll * 22f) % total
        repeat(9) { index ->
            val seed = index * 3.77f
            // This uses the same wrap as the mist, so motifs recycle across [-45dp, width + 45dp)
            // while scroll advances.
            val x = ((index * spacing - scrollX) % total + total) % total - dpToPx(45f)
            val baseY = dpToPx(10f)
            val y = baseY + time + abs(sin(seed)) * 6f
            val scale = dpToPx(3f + abs(cos(seed * 1.7f)) * 3f)
            when (backdrop.motif) {
                SceneMotif.DUNES -> {
                    drawLine(
                        backdrop.midTerrain.copy(alpha = 0.7f),
                        Offset(x, y),
                        Offset(x - scale * 0.7f, y - scale * 1.8f),
                        dpToPx(1.5f),
                        StrokeCap.Round
                    )
                    drawLine(
                        backdrop.midTerrain.copy(alpha = 0.55f),
                        Offset(x, y),
                        Offset(x + scale * 0.8f, y - scale * 1.5f),
                        dpToPx(1.5f),
                        StrokeCap.Round
                    )
                }

                SceneMotif.ROCK -> {
                    drawLine(
                        backdrop.accent.copy(alpha = 0.3f),
                        Offset(x - scale * 2.2f, y),
                        Offset(x + scale * 2.2f, y - scale * 0.4f),
                        dpToPx(2f),
                        StrokeCap.Round
                    )
                }

                SceneMotif.SNOW -> {
                    drawCircle(Color.White.copy(alpha = 0.26f), scale * 1.3f, Offset(x, y))
                }

                else -> {
                    // The accent circle is drawn first and lower, so it shows as a shadow under
                    // the main circle.
                    drawCircle(backdrop.accent.copy(alpha = 0.22f), scale, Offset(x, y + scale * 0.7f))
                    drawCircle(backdrop.midTerrain.copy(alpha = 0.75f), scale, Offset(x, y))
                }
            }
        }
    }

    fun DrawScope.drawBlockStatus(block: Block, x: Float, y: Float, r: Float) {
        // max(1, maxHp) prevents division by zero, and the clamp keeps hp above maxHp or below
        // zero inside the ring. For example, hp 3 of 8 gives 0.375, which selects the pink accent
        // and a 135° arc.
        val ratio = (block.hp.toFloat() / max(1, block.maxHp)).coerceIn(0f, 1f)
        val accent = if (ratio < 0.5f) Color(0xFFF472B6) else Color(0xFFFDE047)
        // Below 2% no arc is drawn at all.
        if (ratio > 0.02f)
            // Starting at -90° puts the arc's start at 12 o'clock, and it sweeps clockwise by the
            // remaining-hp fraction.
            drawArc(Brush.sweepGradient(listOf(accent.copy(alpha = 0f),
                accent.copy(alpha = 0.75f))), -90f, 360f * ratio,
                false, Offset(x - r * 1.16f, y - r * 1.16f),
                Size(r * 2.32f, r * 2.32f), style = Stroke(dpToPx(3f)))
        run {
            val eyeR = r * 0.3f
            val spacing = r * 0.42f
            listOf(-1f, 1f).forEach { side ->
                val cx = x + side * r * 0.62f; val cy = y - r * 0.52f
                val eye = Path().apply {
                    moveTo(cx - eyeR * 0.5f, cy); lineTo(cx + side * eyeR * 0.35f, cy - spacing)
                    lineTo(cx + eyeR * 0.5f, cy + spacing * 0.18f); close()
                }
                // The dark fill goes first so the accent outline stays visible on top of it.
                drawPath(eye, Color(0xFF2B0A1C)); drawPath(eye, accent.copy(alpha = 0.85f),
                    style = Stroke(dpToPx(1.6f)))
            }
            val mouthY = y - r * 0.1f; val mw = r * 0.62f
            listOf(-1f, 1f).forEach { side ->
                drawRoundRect(accent,
                    Offset(x + side * r * 0.26f - r * 0.1f, mouthY - r * 0.075f * 0.5f),
                    Size(r * 0.2f, r * 0.075f), CornerRadius(r * 0.075f * 0.5f))
            }
            drawPath(Path().apply {
                val lx = x - mw * 0.5f; moveTo(lx, y + r * 0.24f)
                // The five zigzag points alternate, with even indices rising 0.07r and odd ones
                // dropping 0.05r.
                repeat(5) { i ->
                    val nx = lx + mw * ((i + 0.5f) / 5f); val bottom = i % 2 == 0
                    lineTo(nx, y + r * 0.24f + if (bottom) -r * 0.07f else r * 0.05f)
                }
                lineTo(x + mw * 0.5f, y + r * 0.24f)
            }, Color(0xFF2B0A1C), style = Stroke(dpToPx(2.2f)))
        }
    }


    fun DrawScope.drawWaves(backdrop: GameBackdrop, time: Float) {
        val width = size.width
        val height = size.height
        repeat(9) { index ->
            val seed = index * 7.31f
            val wave = (index * 0.11f + 0.06f) * width + sin(seed) * width * 0.02f
            val length = dpToPx(26f + abs(sin(seed * 1.7f)) * 22f)
            val yOffset = sin(time * 0.9f + seed) * dpToPx(7f)
            val y = height - dpToPx(52f) + abs(cos(seed)) * 6f
            val alpha = 0.35f
            drawPath(
                Path().apply {
                    moveTo(wave, y)
                    cubicTo(wave - dpToPx(4f) + yOffset * 0.4f, y - length * 0.4f, wave + dpToPx(4f) + yOffset * 0.8f, y - length * 0.7f, wave + yOffset, y - length)
                },
                backdrop.accent.copy(alpha = alpha),
                style = Stroke(dpToPx(2.4f), cap = StrokeCap.Round)
            )
        }
        repeat(14) { index ->
            val seed = index * 12.9898f
            val speed = height * (0.03f + abs(sin(seed * 3.1f)) * 0.025f)
            val total = height + dpToPx(24f)
            // The seed term staggers the bubbles' start heights, and the remainder restarts each
            // bubble at the bottom once it has risen by total.
            val progress = (seed * 97.13f + speed * time) % total
            val y = height - dpToPx(12f) - progress
            val x = ((index % 7) * 0.14f + 0.05f) * width + sin(time * 1.3f + seed) * dpToPx(5f)
            val radius = dpToPx(1.6f + abs(sin(seed)) * 2.2f)
            // Alpha fades linearly as a bubble rises but never drops below 0.08. Halfway up it is
            // 0.15.
            val alpha = ((1f - progress / total) * 0.30f).coerceIn(0.08f, 0.30f)
            drawCircle(
                Color.White.copy(alpha = alpha * 0.5f),
                radius,
                Offset(x, y),
                style = Stroke(width = dpToPx(1.1f))
            )
            drawCircle(
                Color.White.copy(alpha = alpha),
                radius * 0.28f,
                Offset(x - radius * 0.3f, y - radius * 0.3f)
            )
        }
    }

    // ───────────────────────── particles ─────────────────────────

    fun DrawScope.drawParticle(particle: Particle) {
        // Particles with radius 0.1 or less are skipped.
        if (particle.radius <= 0.1f) return
        val center = Offset(particle.x, particle.y)
        if (particle.spark) {
            // The glow reaches 2.6 times the radius and fades to transparent exactly at its edge.
            val halo = particle.radius * 2.6f
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(
                        Color.White.copy(alpha = particle.alpha * 0.9f),
                        particle.color.copy(alpha = particle.alpha * 0.55f),
                        Color.Transparent
                    ),
                    center,
                    halo
                ), radius = halo, center = center
            )
            drawCircle(particle.color.copy(alpha = particle.alpha), particle.radius, center)
        } else {
            drawCircle(particle.color.copy(alpha = particle.alpha), particle.radius, center)
            drawCircle(
                Color.White.copy(alpha = particle.alpha * 0.22f), particle.radius, center,
                style = Stroke(max(1f, particle.radius * 0.18f))
            )
        }
    }
}
