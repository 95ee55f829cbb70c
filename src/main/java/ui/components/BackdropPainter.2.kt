package ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import ir.cyvinex.blockboom.domain.GameEngine
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import app.theme.Biome
import app.theme.GameBackdrop
import app.theme.SkyTheme

object BackdropPainter {

    val armorGlow = Color(0xFFB45309)

    /**
     * Paints back to front: sky, stars, orb, sky effects, landscape, weather, then screen
     * overlays. Each call draws over the ones before it, so moving a block changes what hides
     * what.
     */
    fun DrawScope.drawBackdrop(engine: GameEngine, backdrop: GameBackdrop) {
        val w = size.width
        val h = size.height
        val t = engine.clockSeconds

        // The horizon sits a little below the cannon pad and is kept
        // between 45% and 94% of the canvas height.
        val groundY = engine.cannon.baseY
        val horizonY = groundY + dpToPx(30f)
        val minHorizon = h * 0.45f
        // For example, with h = 1000 px the horizon is held between 450 and 940 px, however far
        // down the cannon base sits. Every later layer is placed relative to this value.
        val sealine = horizonY.coerceIn(minHorizon, h * 0.94f)
        val sky = backdrop.sky
        drawRect(
            Brush.verticalGradient(
                0f to sky[0],
                0.58f to sky[1],
                1f to sky[2],
                startY = 0f,
                endY = sealine,
            ),
            size = Size(w, sealine),
        )

        // Stars, scaled by the backdrop's star density
        val starDensity = backdrop.starDensity
        if (starDensity > 0) {
            // The count is truncated and only the first stars in the list are drawn. With 101
            // stars and density 0.5, stars 0 to 49 show.
            val visibleStars = (engine.stars.size * starDensity).toInt()
            repeat(visibleStars) { i ->
                val s  = engine.stars[i]
                // Alpha runs from 0.3 to 0.75, and each star twinkles out of step through its own
                // phase.
                val tw = 0.3f + 0.45f * abs(sin(s.twinklePhase + t * 1.5f))
                drawCircle(Color.White.copy(alpha = tw), s.radius,
                    Offset(s.x, s.y * 0.92f))
            }
        }

        // ── Sun / moon + theme accent ───────────────────────────
        val orbCx = w * 0.76f
        // NIGHT places the orb by canvas height, not by the sealine, so a moving horizon does not
        // move the moon.
        val orbCy = when (backdrop.style) {
            SkyTheme.SKYLINE -> sealine * 0.42f
            SkyTheme.NIGHT -> h * 0.30f
            SkyTheme.NEBULA -> sealine * 0.16f
            SkyTheme.STORM -> sealine * 0.30f
            else -> sealine * 0.24f
        }
        val orbR = when (backdrop.style) {
            SkyTheme.SKYLINE -> dpToPx(30f); SkyTheme.NIGHT -> dpToPx(34f)
            SkyTheme.NEBULA -> dpToPx(38f); SkyTheme.STORM -> dpToPx(22f); else -> dpToPx(17f)
        }
        // The halo reaches 5.5 times the orb radius. It is drawn before the orb disc so the disc
        // sits on top.
        drawCircle(
            Brush.radialGradient(
                listOf(backdrop.orbGlow.copy(alpha = 0.45f),
                    backdrop.orbGlow.copy(alpha = 0f)),
                center = Offset(orbCx, orbCy), radius = orbR * 5.5f,
            ),
            radius = orbR * 5.5f,
            center = Offset(orbCx, orbCy),
        )
        drawCircle(backdrop.orb, orbR, Offset(orbCx, orbCy))
        // This is an up-left highlight at 62% of the orb size. NEBULA keeps it faint so the ring
        // stays the focus.
        drawCircle(
            Color.White.copy(alpha = if (backdrop.style == SkyTheme.NEBULA) 0.10f else 0.30f),
            orbR * 0.62f,
            Offset(orbCx - orbR * 0.24f, orbCy - orbR * 0.26f),
        )
        if (backdrop.style == SkyTheme.NEBULA) {
            drawOval(
                Brush.horizontalGradient(listOf(
                    backdrop.accent.copy(alpha = 0.10f),
                    backdrop.orb.copy(alpha = 0.55f),
                    backdrop.accent.copy(alpha = 0.10f),
                )),
                topLeft = Offset(orbCx - orbR * 2.5f, orbCy - orbR * 0.42f),
                size = Size(orbR * 5.0f, orbR * 0.84f),
                style = Stroke(width = dpToPx(3.2f)),
            )
        }
        // STORM and OCEAN add nothing here. Their effects are drawn after the landscape.
        when (backdrop.style) {
            SkyTheme.SKYLINE -> drawSmoke(backdrop, t)
            SkyTheme.NIGHT -> {
                // Two soft glows in the night sky
                val accentX = 0.28f * w
                val accentY = 0.3f * h
                val accentR = w * 0.55f
                drawCircle(
                    Brush.radialGradient(
                        listOf(backdrop.accent.copy(alpha = 0.13f), Color.Transparent),
                        center = Offset(accentX, accentY), radius = accentR,
                    ),
                    radius = accentR,
                    center = Offset(accentX, accentY),
                )
                // This glow bobs by 1% of the height around 0.46h, taking about 31 s per sway.
                val driftY = sin(0.2f * t) * h * 0.01f + 0.46f * h
                val driftCenter = Offset(0.78f * w, driftY)
                val driftR = w * 0.45f
                drawCircle(
                    Brush.radialGradient(
                        listOf(backdrop.orbGlow.copy(alpha = 0.11f), Color.Transparent),
                        center = driftCenter, radius = driftR,
                    ),
                    radius = driftR,
                    center = driftCenter,
                )
                // Shooting star on a 14 s cycle, only with a full star field
                if (starDensity >= 1f) {
                    // p runs from 0 to 1 over each 14 s, and smoothstep eases the start and end.
                    // At t = 7, p = 0.5 and the head is at 0.82w. 6.2832 is about 2π, so the head
                    // bobs once per pass.
                    val p = t % 14f / 14f
                    val eased = p * p * (3f - 2f * p)
                    val headX = (0.76f + eased * 0.12f) * w
                    val baseY = (0.22f + eased * 0.1f) * h
                    val headY = sin(p * 6.2832f) * h * 0.012f + baseY
                    for (i in 0 until 12) {
                        val frac = i / 12f
                        val tx = headX - frac * w * 0.16f
                        val ty = headY - frac * h * 0.045f
                        // The trail fades from 0.5 at the head to about 0.04 at the last of the 12
                        // dots.
                        val alpha = (1f - frac) * 0.5f
                        if (alpha > 0.02f) {
                            drawCircle(
                                Color.White.copy(alpha = alpha),
                                (1f - 0.7f * frac) * dpToPx(2.6f),
                                Offset(tx, ty),
                            )
                        }
                    }
                    drawCircle(
                        Brush.radialGradient(
                            listOf(Color.White.copy(alpha = 0.9f), Color.White.copy(alpha = 0f)),
                            center = Offset(headX, headY), radius = dpToPx(12f),
                        ),
                        radius = dpToPx(12f),
                        center = Offset(headX, headY),
                    )
                }
            }
            SkyTheme.NEBULA -> {
                // Slanted, swaying streaks hanging from the top edge
                for (i in 0 until 4) {
                    val fi = i.toFloat()
                    val x = (0.24f + fi * 0.12f) * w
                    // Widths alternate between 0.02w and 0.07w.
                    val streakW = (0.02f + (i % 2) * 0.05f) * w
                    val sway = sin(1.9f * fi + 0.23f * t) * w * 0.03f
                    // Alpha stays between 0.045 and 0.07.
                    val alpha = abs(sin(fi * 2.6f + 0.31f * t)) * 0.025f + 0.045f
                    val path = Path()
                    path.moveTo(x + sway, 0f)
                    path.lineTo(x + streakW + sway, 0f)
                    // The bottom sways twice as far as the top, so the streaks tilt as they move.
                    val sway2 = sway * 2f
                    val bottom = h * 0.72f
                    path.lineTo(2.2f * streakW + x + sway2, bottom)
                    path.lineTo(x - streakW * 0.6f + sway2, bottom)
                    path.close()
                    drawPath(path, backdrop.accent.copy(alpha = alpha))
                }
            }
            SkyTheme.STORM, SkyTheme.OCEAN -> Unit
            SkyTheme.FOG -> {
                // Light shafts fading in and out along their length
                for (i in 0 until 3) {
                    val fi = i.toFloat()
                    val x = (0.28f + fi * 0.22f) * w
                    val beamW = 0.15f * w
                    val sway = sin(fi * 2f + t * 0.5f) * w * 0.05f
                    val top = 0.06f * h
                    val bottom = 0.52f * h
                    val path = Path()
                    path.moveTo(x + sway, top)
                    path.lineTo(x + beamW + sway, top)
                    path.lineTo(beamW * 1.5f + x + sway, bottom)
                    path.lineTo(beamW * 0.5f + x + sway, bottom)
                    path.close()
                    drawPath(
                        path,
                        Brush.verticalGradient(
                            listOf(
                                backdrop.accent.copy(alpha = 0f),
                                backdrop.accent.copy(alpha = 0.22f),
                                backdrop.accent.copy(alpha = 0.05f),
                            ),
                            startY = top,
                            endY = bottom,
                        ),
                    )
                }
            }
            SkyTheme.DAYLIGHT -> drawSmoke(backdrop, t)
        }

        // ── Landscape layers ───────────────────────────
        drawPath(
            createWavePath(sealine - dpToPx(14f), dpToPx(26f), 6f * t, 0.9f, 2.1f),
            backdrop.farHills,
        )
        // This matches the far hills baseline, so the ranges rise out of those hills.
        val ridgeY = sealine - dpToPx(14f)
        val biome = backdrop.biome
        // Mountains appear only in DAYLIGHT, and never behind dunes or coast.
        if (backdrop.style == SkyTheme.DAYLIGHT && biome != Biome.DUNES && biome != Biome.COAST) {
            val peak = dpToPx(if (biome == Biome.SNOW) 118f else 96f)
            drawPath(
                createMountainPath(ridgeY - dpToPx(10f), 5, peak * 0.62f, 1.7f),
                backdrop.farHills.copy(alpha = 0.55f),
            )
            // The front range is drawn after the back range and is more opaque, so it covers it.
            val mountains = createMountainPath(dpToPx(4f) + ridgeY, 3, peak, 4.3f)
            drawPath(mountains, backdrop.farHills.copy(alpha = 0.85f))
            // This reuses the front range path with a gradient that fades out at 40% of the peak
            // height above the ridge.
            if (biome == Biome.SNOW) {
                // Snow caps on the front range
                drawPath(
                    mountains,
                    Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.72f), Color.Transparent),
                        startY = ridgeY - peak,
                        endY = ridgeY - 0.4f * peak,
                    ),
                )
            }
        }
        if (biome == Biome.DUNES) {
            val duneTop = dpToPx(10f) + sealine
            val duneAmp = dpToPx(46f)
            for (i in 0 until 3) {
                val fi = i.toFloat()
                val y = dpToPx(17f) * fi + duneTop
                // Amplitudes are 0.2, 0.75 and 1.3 times duneAmp. Each layer is 17 dp lower, back
                // to front.
                val a = (0.2f + fi * 0.55f) * duneAmp
                val path = Path()
                // The path runs from -0.1w to 1.1w so the curve's ends stay off screen.
                path.moveTo(-w * 0.1f, y + a)
                path.cubicTo(w * 0.22f, y - a, w * 0.52f, 0.8f * a + y, w * 1.1f, y - a * 0.5f)
                val right = w * 1.1f
                val bottom = a * 2.4f + y
                path.lineTo(right, bottom)
                path.lineTo(-w * 0.1f, bottom)
                path.close()
                drawPath(
                    path,
                    when (i) {
                        0 -> backdrop.farHills.copy(alpha = 0.85f)
                        1 -> backdrop.midHills.copy(alpha = 0.9f)
                        else -> backdrop.nearHills
                    },
                )
                drawPath(
                    path,
                    backdrop.orb.copy(alpha = 0.16f),
                    style = Stroke(width = dpToPx(1.6f)),
                )
            }
        }
        // This is called once here and again after the near hills with the flag set, at the same
        // baseline.
        drawDistantScenery(backdrop, dpToPx(16f) + sealine, t, false)
        if (backdrop.style == SkyTheme.SKYLINE) {
            // City blocks with flickering windows
            var x = -dpToPx(6f)
            var i = 0
            while (x < dpToPx(10f) + w) {
                // Sizes come from the index alone, so the skyline is the same every frame. For
                // example, building 1 is 34 dp wide and 98 dp tall. Widths run from 20 to 48 dp
                // and heights from 38 to 128 dp.
                val bw = dpToPx(20f) + dpToPx(7f) * (i * 37 % 5)
                val bh = dpToPx(38f) + dpToPx(15f) * (i * 53 % 7)
                val top = sealine - bh
                drawRect(backdrop.midHills, Offset(x, top), Size(bw, bh))
                // Every building gets at least one window slot, even if it is narrower than 8 dp.
                val cols = (bw / dpToPx(8f)).toInt().coerceAtLeast(1)
                val rows = (bh / dpToPx(12f)).toInt().coerceAtLeast(1)
                for (c in 0 until cols) {
                    for (r in 0 until rows) {
                        val seed = i * 31 + c * 7 + r * 13
                        // Only slots whose seed is divisible by 3 get a window. Those windows
                        // switch between 0.55 and 0.12 alpha.
                        if (seed % 3 == 0) {
                            val lit = if (abs(sin(seed * 0.35f + 0.7f * t)) > 0.25f) 0.55f else 0.12f
                            val windowColor = backdrop.accent.copy(alpha = lit)
                            val wx = x + dpToPx(2.5f) + c * dpToPx(8f)
                            val wy = top + dpToPx(4f) + r * dpToPx(12f)
                            drawRect(
                                windowColor,
                                Offset(wx, wy),
                                Size(dpToPx(3.4f), dpToPx(5f)),
                            )
                        }
                    }
                }
                x += bw + dpToPx(3f)
                i++
            }
        }
        drawPath(
            createWavePath(dpToPx(16f) + sealine, dpToPx(20f), 13f * t, 3.4f, 1.2f),
            backdrop.midHills,
        )
        // This path is kept so its rim can be stroked after the scenery has been drawn over it.
        val nearPath = createWavePath(dpToPx(46f) + sealine, dpToPx(15f), 24f * t, 5f, 4.4f)
        drawPath(nearPath, backdrop.nearHills)
        drawDistantScenery(backdrop, dpToPx(16f) + sealine, t, true)
        drawScenery(backdrop, dpToPx(46f) + sealine, t)
        drawPath(
            nearPath,
            backdrop.accent.copy(alpha = 0.18f),
            style = Stroke(width = dpToPx(1.4f)),
        )
        if (biome == Biome.BLOSSOM) {
            // Falling, spinning petals
            for (i in 0 until 16) {
                val seed = i * 1.37f
                val fall = 137f * seed + dpToPx(abs(sin(seed)) * 14f + 16f) * t
                // Petals wrap back to the top once they pass 40 dp below the canvas. They fall at
                // 16 to 30 dp per second.
                val py = fall % (dpToPx(40f) + h)
                val wobble = sin(seed * 3f + 1.1f * t)
                // The x position is spread by seed modulo the width, plus a swing of up to 16 dp.
                val px = 91f * seed % w + dpToPx(16f) * wobble
                val pr = dpToPx(abs(cos(2.3f * seed)) * 1.4f + 2.2f)
                // The angle is in degrees, swinging up to 42 either way.
                val angle = sin(1.6f * t + seed) * 42f
                rotate(angle, Offset(px, py)) {
                    drawOval(
                        backdrop.accent.copy(alpha = 0.55f),
                        topLeft = Offset(px - pr, py - pr * 0.62f),
                        size = Size(pr * 2f, pr * 1.24f),
                    )
                }
            }
        }
        // Weather is drawn after the landscape so it covers the hills.
        when (backdrop.style) {
            SkyTheme.OCEAN -> drawWaves(backdrop, t)
            SkyTheme.FOG -> drawMist(t)
            SkyTheme.STORM -> drawWindStreaks(backdrop, t)
            else -> Unit
        }

        // Vignette and a faint sheen at the top edge
        drawRect(
            Brush.radialGradient(
                listOf(
                    Color.Transparent,
                    Color.Transparent,
                    backdrop.vignette.copy(alpha = 0.55f),
                ),
                center = Offset(w * 0.5f, minHorizon),
                radius = max(w, h) * 0.78f,
            ),
        )
        drawRect(
            Brush.verticalGradient(
                listOf(Color.White.copy(alpha = 0.05f), Color.Transparent),
                startY = 0f,
                endY = h * 0.12f,
            ),
        )
    }

}
