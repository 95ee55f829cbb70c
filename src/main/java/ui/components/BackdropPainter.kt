/*
 * Paints the game field with Compose drawing. GameField wires size changes, drag input and a
 * remembered draw lambda onto one Canvas, and the DrawScope functions here paint each part of a
 * frame. drawBackdrop builds the sky, orb, per-style effects and landscape from a GameBackdrop and
 * the engine clock. drawBlock, drawBall, drawCannon, drawCoin, drawExplosion, drawParticle,
 * drawBonusBlock and drawPowerUpDrop each paint one game object from its current fields. Motion
 * comes from time values read during the draw (the engine clock or tick, or an object's age,
 * rotation or phase) fed into sine waves. Text goes through shared HeaderPaints objects whose text
 * size each caller sets just before drawing.
 */
package ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.GameEngine
import app.theme.GameBackdrop
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import app.theme.Biome
import app.theme.SkyTheme
import androidx.compose.ui.graphics.StrokeCap
import app.theme.BallSpriteDrawer
import app.theme.TrailType
import ir.cyvinex.blockboom.domain.Ball
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.nativeCanvas
import ir.cyvinex.blockboom.domain.BlockShape
import ir.cyvinex.blockboom.domain.blockColorFor
import ir.cyvinex.blockboom.domain.blockColorShade
import ir.cyvinex.blockboom.domain.blockColorTint
import ir.cyvinex.blockboom.domain.blockOutlineColor
import ir.cyvinex.blockboom.domain.motherColor
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import ir.cyvinex.blockboom.domain.BonusBlock
import kotlin.ranges.coerceAtMost
import ir.cyvinex.blockboom.domain.Coin
import ir.cyvinex.blockboom.domain.Explosion
import app.theme.SceneMotif
import ir.cyvinex.blockboom.domain.Particle
import kotlin.ranges.coerceIn
import ir.cyvinex.blockboom.domain.PowerUpDrop
import kotlin.math.pow

/**
 * Keeps no per-frame state: every draw takes the engine, backdrop or object it paints as an
 * argument, and the values stored here are colours. The five palette entries are indexed by a
 * lucky block's colorIndex for its ring, so changing the palette's length changes which ring
 * colour each index gets.
 */
object BackdropPainter {
    // Shared palette colours
    val palette = listOf(
        JoyTheme.peach,
        JoyTheme.brightBlue,
        JoyTheme.lavender,
        Color(0xFFFB7185),
        Color(0xFF34D399),
    )

    val accentColor = Color(0xFFB45309)

    val highlightColor = Color(0xFFFDE68A)

    init {
        Color(0xFF6D28D9)
    }

    /**
     * Builds the playfield in a fixed modifier order: sky gradient, clip, size listener, then
     * pointer input, all on one Canvas. Each helper is remembered under the keys it captures, so a
     * new engine, density, skin manager or backdrop rebuilds it. Recompositions with the same
     * arguments reuse the same instances.
     */
    @Composable
    fun GameField(
        engine : GameEngine,
        skinManager: SkinManager,
        backdrop: GameBackdrop,
        modifier: Modifier,
    ) {
        // Pixels per dp
        val dpToPx = LocalDensity.current.density

        // clipToBounds keeps layers that extend past the edges, such as the dunes that start 10%
        // left of the canvas, from painting outside the measured area.
        val fieldModifier = modifier
            .background(Brush.verticalGradient(backdrop.sky))
            .clipToBounds()

        // The listener is built with the px-per-dp factor, so density is a key as well and a
        // density change produces a new listener holding the new factor.
        val onSizeChanged = remember(engine, dpToPx) {
            FieldSizeListener(engine, dpToPx)
        }
        // onSizeChanged fires with the laid-out IntSize on first layout and again when the size
        // changes, not on every frame.
        val withSize = fieldModifier.onSizeChanged { onSizeChanged(it) }

        // The drag handler depends only on the engine, so it survives skin and backdrop changes.
        val pointerHandler = remember(engine) { GameDragHandler(engine) }
        // The engine and the handler are the keys, so the pointer-input coroutine restarts only
        // when one of them changes.
        val withInput = withSize.pointerInput(engine, pointerHandler)

        // The draw lambda captures all three arguments; keying remember on them means a skin or
        // backdrop swap hands the Canvas a fresh lambda.
        val drawLoop = remember(engine, skinManager, backdrop) {
            CanvasDrawLambda(engine, skinManager, backdrop)
        }

        Canvas(modifier = withInput, onDraw = drawLoop)
    }

    /**
     * Body colour of the coin in drawCoin.
     */
    val armorGlow = Color(0xFFB45309)

    /**
     * Paints the whole background back to front: sky down to the sealine, stars, orb and halo, the
     * style's sky effect, mountains or dunes, silhouettes and skyline, mid and near hills,
     * scenery, petals, the style's foreground effect, then vignette and sheen. Later layers cover
     * earlier ones, so moving a call changes what hides what. Every moving part depends on
     * engine.clockSeconds, so a stopped clock freezes the scene.
     */
    fun DrawScope.drawBackdrop(engine: GameEngine, backdrop: GameBackdrop) {
        val w = size.width
        val h = size.height
        val t = engine.clockSeconds

        // The horizon sits a little below the cannon pad and is kept
        // between 45% and 94% of the canvas height.
        val groundY = engine.cannon.baseY
        // Example at density 3: a cannon base at y 1500 gives a horizon of 1500 + 90 = 1590 px.
        val horizonY = groundY + dpToPx(30f)
        // minHorizon is reused as the vignette centre at the end, so the vignette stays put when
        // the horizon moves.
        val minHorizon = h * 0.45f
        // On a 2000 px canvas the bounds are 900 and 1880 px, so 1590 is kept as is; a base at
        // 1900 would give 1990 and be clamped to 1880, leaving a ground band above the bottom
        // edge.
        val sealine = horizonY.coerceIn(minHorizon, h * 0.94f)
        // The sky list is read at indices 0, 1 and 2, so a backdrop needs at least three sky
        // colours.
        val sky = backdrop.sky
        // The gradient ends at the sealine rather than the canvas bottom, so the horizon colour is
        // the third sky entry whatever the canvas height; below it the landscape paths cover the
        // modifier's full-height gradient.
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
        // A density of zero or less skips the star loop entirely.
        if (starDensity > 0) {
            // The count is truncated: 120 stars at density 0.5 draw the first 60, so which stars
            // show depends on the order of engine.stars.
            val visibleStars = (engine.stars.size * starDensity).toInt()
            repeat(visibleStars) { i ->
                val s  = engine.stars[i]
                // Twinkle alpha runs from 0.3 to 0.75; each star's twinklePhase offsets its sine
                // so the stars do not pulse together, and t * 1.5 sets the rate.
                val tw = 0.3f + 0.45f * abs(sin(s.twinklePhase + t * 1.5f))
                // y is scaled by 0.92, pulling each star toward the top edge by 8% of its own
                // height.
                drawCircle(Color.White.copy(alpha = tw), s.radius,
                    Offset(s.x, s.y * 0.92f))
            }
        }

        // ── Sun / moon + theme accent ───────────────────────────
        val orbCx = w * 0.76f
        // AURORA places the orb by canvas height, not by the sealine, so a moving horizon does not
        // move the moon.
        val orbCy = when (backdrop.style) {
            // Most styles place the orb as a fraction of the sealine so it rides with the horizon:
            // with a sealine of 1590 px, SKYLINE puts it near 668 px, NEBULA near 254 px and the
            // default case near 382 px.
            SkyTheme.SKYLINE -> sealine * 0.42f
            SkyTheme.AURORA -> h * 0.30f
            SkyTheme.NEBULA -> sealine * 0.16f
            SkyTheme.STORM -> sealine * 0.30f
            else -> sealine * 0.24f
        }
        val orbR = when (backdrop.style) {
            // Orb radii are given in dp, so the orb keeps its on-screen size across densities; the
            // 17 dp default covers every style not listed.
            SkyTheme.SKYLINE -> dpToPx(30f); SkyTheme.AURORA -> dpToPx(34f)
            SkyTheme.NEBULA -> dpToPx(38f); SkyTheme.STORM -> dpToPx(22f); else -> dpToPx(17f)
        }
        // The halo reaches 5.5 orb radii and fades from 45% to 0% alpha; the brush radius matches
        // the circle radius, so the fade reaches zero exactly at the circle's edge.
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
        // This highlight disc is offset up and left by about a quarter radius, giving the orb a
        // lit side; NEBULA dims it to 10% alpha.
        drawCircle(
            Color.White.copy(alpha = if (backdrop.style == SkyTheme.NEBULA) 0.10f else 0.30f),
            orbR * 0.62f,
            Offset(orbCx - orbR * 0.24f, orbCy - orbR * 0.26f),
        )
        // NEBULA adds a thin stroked oval around the orb, five radii wide and 0.84 radii tall,
        // centred on it, brightest at its middle.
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
        // Per-style sky effect, drawn over the orb and before any landscape, so the hills hide its
        // lower part.
        when (backdrop.style) {
            SkyTheme.SKYLINE -> drawSmoke(backdrop, t)
            SkyTheme.AURORA -> {
                // Two soft glows in the night sky
                val accentX = 0.28f * w
                val accentY = 0.3f * h
                val accentR = w * 0.55f
                // Both glows are radial gradients fading to transparent at their own radius, so
                // they tint the sky without visible edges.
                drawCircle(
                    Brush.radialGradient(
                        listOf(backdrop.accent.copy(alpha = 0.13f), Color.Transparent),
                        center = Offset(accentX, accentY), radius = accentR,
                    ),
                    radius = accentR,
                    center = Offset(accentX, accentY),
                )
                // The second glow bobs by 1% of the height around 46% of it, one cycle every 2π /
                // 0.2 ≈ 31 seconds.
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
                    // p is the fraction through the 14 s cycle, from 0 to just under 1, and drops
                    // back to 0 when a new cycle begins.
                    val p = t % 14f / 14f
                    // Smoothstep easing: p = 0.25 gives 0.15625 and p = 0.5 gives 0.5, so the star
                    // moves slowly at the start and end of its run.
                    val eased = p * p * (3f - 2f * p)
                    // Over a cycle the head travels from 76% to 88% of the width and from 22% to
                    // 32% of the height, plus a sine bob of 1.2% of the height.
                    val headX = (0.76f + eased * 0.12f) * w
                    val baseY = (0.22f + eased * 0.1f) * h
                    val headY = sin(p * 6.2832f) * h * 0.012f + baseY
                    // Twelve trail dots step back up and to the left of the head: at i = 0 a dot
                    // sits on the head at alpha 0.5; at i = 11 it is about 0.147 widths behind, at
                    // alpha about 0.042 and 0.36 of the base size.
                    for (i in 0 until 12) {
                        val frac = i / 12f
                        val tx = headX - frac * w * 0.16f
                        val ty = headY - frac * h * 0.045f
                        val alpha = (1f - frac) * 0.5f
                        if (alpha > 0.02f) {
                            drawCircle(
                                Color.White.copy(alpha = alpha),
                                (1f - 0.7f * frac) * dpToPx(2.6f),
                                Offset(tx, ty),
                            )
                        }
                    }
                    // A 12 dp radial glow marks the head; it is drawn after the trail so it sits
                    // on top of the first dots.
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
                    // The four streaks start at 24%, 36%, 48% and 60% of the width.
                    val x = (0.24f + fi * 0.12f) * w
                    // Streaks alternate in width: 2% of the width for i = 0 and 2, 7% for i = 1
                    // and 3.
                    val streakW = (0.02f + (i % 2) * 0.05f) * w
                    val sway = sin(1.9f * fi + 0.23f * t) * w * 0.03f
                    // Alpha stays between 0.045 and 0.07, so the streaks never fade out
                    // completely.
                    val alpha = abs(sin(fi * 2.6f + 0.31f * t)) * 0.025f + 0.045f
                    val path = Path()
                    path.moveTo(x + sway, 0f)
                    path.lineTo(x + streakW + sway, 0f)
                    // The bottom edge sways twice as far as the top edge, so each streak swings
                    // about its top.
                    val sway2 = sway * 2f
                    val bottom = h * 0.72f
                    // The streak widens toward the bottom: streakW wide at the top, and from x −
                    // 0.6·streakW to x + 2.2·streakW (2.8 streakW) at the bottom.
                    path.lineTo(2.2f * streakW + x + sway2, bottom)
                    path.lineTo(x - streakW * 0.6f + sway2, bottom)
                    path.close()
                    drawPath(path, backdrop.accent.copy(alpha = alpha))
                }
            }
            // STORM and OCEAN draw no sky effect; their effects come in the foreground pass after
            // the landscape.
            SkyTheme.STORM, SkyTheme.OCEAN -> Unit
            SkyTheme.FOG -> {
                // Light shafts fading in and out along their length
                for (i in 0 until 3) {
                    val fi = i.toFloat()
                    // Three beams start at 28%, 50% and 72% of the width, each 15% wide, and shift
                    // right by half a beam width from top to bottom.
                    val x = (0.28f + fi * 0.22f) * w
                    val beamW = 0.15f * w
                    // All four corners share the same sway, so a beam slides sideways without
                    // changing shape.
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
            // DAYLIGHT shares the clouds with SKYLINE; drawSmoke returns early when the backdrop's
            // cloud alpha is zero or less.
            SkyTheme.DAYLIGHT -> drawSmoke(backdrop, t)
        }

        // ── Landscape layers ───────────────────────────
        drawPath(
            createWavePath(sealine - dpToPx(14f), dpToPx(26f), 6f * t, 0.9f, 2.1f),
            backdrop.farHills,
        )
        // Base line for the mountain ranges; it is the same height the far hill wave is built
        // around.
        val ridgeY = sealine - dpToPx(14f)
        val biome = backdrop.biome
        // Mountains only appear on DAYLIGHT backdrops whose biome is neither DUNES nor COAST.
        if (backdrop.style == SkyTheme.DAYLIGHT && biome != Biome.DUNES && biome != Biome.COAST) {
            // SNOW uses taller peaks, 118 dp against 96 dp for the other biomes.
            val peak = dpToPx(if (biome == Biome.SNOW) 118f else 96f)
            // Back range: five lower peaks at 62% of the peak height, lifted 10 dp and drawn at
            // 55% alpha.
            drawPath(
                createMountainPath(ridgeY - dpToPx(10f), 5, peak * 0.62f, 1.7f),
                backdrop.farHills.copy(alpha = 0.55f),
            )
            // Front range: three full-height peaks whose base line is 4 dp below the ridge line;
            // the path is kept so the snow caps can reuse the same outline.
            val mountains = createMountainPath(dpToPx(4f) + ridgeY, 3, peak, 4.3f)
            drawPath(mountains, backdrop.farHills.copy(alpha = 0.85f))
            // The white gradient runs from near the tallest possible summit (ridgeY − peak) down
            // to 40% of the peak height and is clipped to the mountain path, so only the upper
            // slopes turn white and lower summits get less snow.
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
        // DUNES draws three layered ridges below the sealine, each one lower and with a larger
        // swing than the one behind it.
        if (biome == Biome.DUNES) {
            val duneTop = dpToPx(10f) + sealine
            val duneAmp = dpToPx(46f)
            for (i in 0 until 3) {
                val fi = i.toFloat()
                // Each dune layer starts 17 dp lower than the previous one.
                val y = dpToPx(17f) * fi + duneTop
                // Amplitudes are 0.2, 0.75 and 1.3 times 46 dp, so the front dune swings the most.
                val a = (0.2f + fi * 0.55f) * duneAmp
                val path = Path()
                path.moveTo(-w * 0.1f, y + a)
                // The cubic runs from 10% left of the canvas to 10% right of it, so neither end of
                // the crest shows inside the view.
                path.cubicTo(w * 0.22f, y - a, w * 0.52f, 0.8f * a + y, w * 1.1f, y - a * 0.5f)
                val right = w * 1.1f
                // The fill reaches 2.4 amplitudes below the layer's start line; the curve's lowest
                // point is at its start, one amplitude down, so the fill closes beneath it.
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
                // A thin 16% orb-coloured stroke along each dune path lights its crest.
                drawPath(
                    path,
                    backdrop.orb.copy(alpha = 0.16f),
                    style = Stroke(width = dpToPx(1.6f)),
                )
            }
        }
        // First pass of the distant silhouettes, with trunks, behind the skyline and mid hills;
        // the second pass at the same horizon redraws crowns only.
        drawDistantScenery(backdrop, dpToPx(16f) + sealine, t, false)
        // Buildings are laid from 6 dp left of the canvas until the next one would start more than
        // 10 dp past the right edge, so the row spans the full width.
        if (backdrop.style == SkyTheme.SKYLINE) {
            // City blocks with flickering windows
            var x = -dpToPx(6f)
            var i = 0
            while (x < dpToPx(10f) + w) {
                // Sizes come from the building index through small modulo sequences: for i = 1, 37
                // % 5 = 2 gives 20 + 14 = 34 dp wide and 53 % 7 = 4 gives 38 + 60 = 98 dp tall, so
                // the same index always yields the same building and the skyline holds still
                // between frames.
                val bw = dpToPx(20f) + dpToPx(7f) * (i * 37 % 5)
                val bh = dpToPx(38f) + dpToPx(15f) * (i * 53 % 7)
                // Each building stands on the sealine and extends upward by its height.
                val top = sealine - bh
                drawRect(backdrop.midHills, Offset(x, top), Size(bw, bh))
                // Window grid: one column per 8 dp of width and one row per 12 dp of height, with
                // at least one of each.
                val cols = (bw / dpToPx(8f)).toInt().coerceAtLeast(1)
                val rows = (bh / dpToPx(12f)).toInt().coerceAtLeast(1)
                for (c in 0 until cols) {
                    for (r in 0 until rows) {
                        // Only windows whose seed is a multiple of three are drawn: building 0,
                        // column 0, row 0 has seed 0 and is drawn; the same cell in row 1 has seed
                        // 13 and is left dark.
                        val seed = i * 31 + c * 7 + r * 13
                        if (seed % 3 == 0) {
                            // A window is lit at 55% alpha while the absolute sine of its phase is
                            // above 0.25 and dim at 12% otherwise; each seed gives it its own
                            // blink timing.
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
                // Buildings are separated by a 3 dp gap.
                x += bw + dpToPx(3f)
                i++
            }
        }
        // The mid hill wave scrolls faster (13·t) than the far layer (6·t), which gives the
        // parallax between layers.
        drawPath(
            createWavePath(dpToPx(16f) + sealine, dpToPx(20f), 13f * t, 3.4f, 1.2f),
            backdrop.midHills,
        )
        // The near hill wave scrolls fastest (24·t) and sits 46 dp below the sealine; its path is
        // kept for the outline drawn after the scenery.
        val nearPath = createWavePath(dpToPx(46f) + sealine, dpToPx(15f), 24f * t, 5f, 4.4f)
        drawPath(nearPath, backdrop.nearHills)
        // Second silhouette pass with trunks skipped: crowns are repainted over the mid and near
        // hills.
        drawDistantScenery(backdrop, dpToPx(16f) + sealine, t, true)
        // drawScenery adds its second argument straight to each item's y, so the near-hill line
        // goes there and the clock becomes its scroll value.
        drawScenery(backdrop, dpToPx(46f) + sealine, t)
        // The near-hill outline comes after the scenery so the rim line stays visible over it.
        drawPath(
            nearPath,
            backdrop.accent.copy(alpha = 0.18f),
            style = Stroke(width = dpToPx(1.4f)),
        )
        // Sixteen petals for the BLOSSOM biome, each fully determined by its index and the clock.
        if (biome == Biome.BLOSSOM) {
            // Falling, spinning petals
            for (i in 0 until 16) {
                val seed = i * 1.37f
                // Fall distance grows with time at a per-petal speed between 16 and 30 dp per
                // second, starting from a spread offset of 137·seed.
                val fall = 137f * seed + dpToPx(abs(sin(seed)) * 14f + 16f) * t
                // The modulo sends a petal back to the top once it has fallen 40 dp past the
                // bottom edge.
                val py = fall % (dpToPx(40f) + h)
                val wobble = sin(seed * 3f + 1.1f * t)
                // Horizontal position spreads petals by 91·seed wrapped to the width, plus a
                // sideways wobble of up to 16 dp.
                val px = 91f * seed % w + dpToPx(16f) * wobble
                val pr = dpToPx(abs(cos(2.3f * seed)) * 1.4f + 2.2f)
                // Each petal tilts back and forth by up to 42 degrees about its own centre.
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
        // Foreground effects for three styles, drawn over the landscape but under the vignette.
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
        // The sheen covers the top 12% of the height and is drawn last, so it also brightens any
        // effect there.
        drawRect(
            Brush.verticalGradient(
                listOf(Color.White.copy(alpha = 0.05f), Color.Transparent),
                startY = 0f,
                endY = h * 0.12f,
            ),
        )
    }

    // Draws the ball: its flame and spectral glows, then its trail in the style
    // of the skin's trail type, then the ball sprite itself.
    fun DrawScope.drawBall(
        ball: Ball,
        manager: SkinManager
    ) {
        // Draw order is auras, trail, then sprite, so the sprite covers the start of its own
        // trail.
        val center = Offset(ball.x, ball.y)
        // currentRadius is read once and scales every aura, trail piece and the sprite.
        val r = ball.currentRadius
        val ballVisual = manager.ballVisual
        // pulse is handed to the sprite drawer as its phase; the sprite drawer decides how it is
        // used.
        val pulse = ball.age * 6f

        // Special-state auras
        if (ball.isFlaming) {
            // The flame factor runs from 0.44 to 1.0, cycling with the ball's age at 14 radians
            // per second.
            val p = 0.72f + 0.28f * sin(ball.age * 14f)
            // Outer flame glow at 1.85 radii under a brighter 1.2-radius core.
            drawCircle(
                color = Color(0xFFFF9A3C).copy(alpha = 0.3f * p),
                radius = r * 1.85f,
                center = center
            )
            drawCircle(
                color = Color(0xFFFFD166).copy(alpha = 0.45f * p),
                radius = r * 1.2f,
                center = center
            )
        }
        if (ball.isSpectral) {
            // The spectral factor runs from 0.36 to 1.0 at a slower 9 radians per second.
            val p = 0.68f + 0.32f * sin(ball.age * 9f)
            drawCircle(
                color = Color(0xFFB39DFF).copy(alpha = 0.26f * p),
                radius = r * 2.05f,
                center = center
            )
            // Stroked ring just outside the ball, 0.32 radii thick.
            drawCircle(
                color = Color(0xFFE8DEFF).copy(alpha = 0.7f * p),
                radius = r * 1.15f,
                center = center,
                style = Stroke(width = r * 0.32f)
            )
        }

        // === Themed trail (each TrailType = a distinct look) ===
        for (i in 0 until 8) {
            // At most eight trail points are drawn; the loop stops at the first missing point, so
            // points after a gap never show.
            val pt = ball.trailPoint(i) ?: break
            val ageRatio = ball.trailAlphaRatio(i)
            // The loop also stops at the first point whose alpha ratio has dropped to zero, so
            // points after it are skipped even if their own ratio is positive.
            if (ageRatio <= 0f) break

            val pos = Offset(pt.first, pt.second)
            // The size factor shrinks 10% per step: 1.0 for the first point, 0.3 for the eighth,
            // with a floor of 0.25.
            val sRatio = (1f - i * 0.1f).coerceAtLeast(0.25f)

            // The skin's trail type picks one look for every point.
            when (ballVisual.trail) {
                TrailType.GLINT -> {
                    // Star/diamond sparkles — radius shrinks along the trail
                    val gr = r * 0.6f * sRatio
                    val gcol = ballVisual.primaryHighlight
                    val gAlpha = 0.5f * ageRatio
                    if (gr > 0.2f && gAlpha > 0.01f) {
                        val glintPath = Path()
                        val cx = pos.x
                        val cy = pos.y
                        // Four quadratic curves pulled toward the centre make a four-pointed
                        // sparkle reaching gr in each direction; sparkles under 0.2 px or nearly
                        // transparent are skipped.
                        glintPath.moveTo(cx, cy - gr)
                        glintPath.quadraticTo(cx, cy, cx + gr, cy)
                        glintPath.quadraticTo(cx, cy, cx, cy + gr)
                        glintPath.quadraticTo(cx, cy, cx - gr, cy)
                        glintPath.quadraticTo(cx, cy, cx, cy - gr)
                        glintPath.close()
                        drawPath(glintPath, color = gcol.copy(alpha = gAlpha))
                    }
                }
                TrailType.RIBBON -> {
                    // Connect adjacent points with a thick band
                    val next = ball.trailPoint(i + 1) ?: continue
                    // A RIBBON point with no successor draws nothing: continue moves on, and the
                    // next iteration's lookup of that same missing point ends the loop.
                    val nxt = Offset(next.first, next.second)
                    // Band width is 1.1 radii narrowing with sRatio; round caps let consecutive
                    // segments merge.
                    val ribW = r * 1.1f * sRatio
                    drawLine(
                        ballVisual.glow,
                        nxt, pos,
                        strokeWidth = ribW,
                        cap = StrokeCap.Round,
                        alpha = 0.35f * ageRatio
                    )
                }
                TrailType.DOT -> {
                    val tr = r * 0.72f * sRatio
                    drawCircle(ballVisual.glow, tr, pos, alpha = 0.3f * ageRatio)
                }
                TrailType.SPARK -> {
                    // Bright dot with primaryHighlight color
                    val tr = r * 0.26f * sRatio
                    // SPARK dots are small, 0.26 radii, but the most opaque trail style at 65% of
                    // the age ratio.
                    drawCircle(ballVisual.primaryHighlight, tr, pos, alpha = 0.65f * ageRatio)
                }
                TrailType.SMOKE -> {
                    // Big fading smoke puff
                    val tr = r * (0.5f + (1f - sRatio) * 0.9f)
                    // Smoke puffs grow along the trail instead of shrinking: 0.5 radii at the
                    // first point and 0.5 + 0.7·0.9 = 1.13 radii at the eighth.
                    val sColor = ballVisual.secondary
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(sColor.copy(alpha = 0.3f * ageRatio), sColor.copy(alpha = 0f)),
                            center = pos,
                            radius = tr
                        ),
                        radius = tr,
                        center = pos
                    )
                }
                TrailType.EMBER -> {
                    // Tear-drop / flame tip shape, primary color tinted, fading
                    val tr = r * 0.5f * sRatio
                    // EMBER draws a teardrop with its tip 1.7·tr above the point and a round base
                    // tr below, built from two mirrored cubics; it points up whatever the ball's
                    // direction.
                    val pCol = ballVisual.primary
                    val eAlpha = 0.55f * ageRatio
                    if (tr > 0.2f && eAlpha > 0.01f) {
                        val flamePath = Path()
                        val cx = pos.x
                        val cy = pos.y
                        flamePath.moveTo(cx, cy - tr * 1.7f)         // flame tip (up)
                        flamePath.cubicTo(
                            cx + tr, cy - tr * 0.3f,
                            cx + tr * 0.8f, cy + tr,
                            cx, cy + tr
                        )
                        flamePath.cubicTo(
                            cx - tr * 0.8f, cy + tr,
                            cx - tr, cy - tr * 0.3f,
                            cx, cy - tr * 1.7f
                        )
                        flamePath.close()
                        drawPath(flamePath, color = pCol.copy(alpha = eAlpha))
                    }
                }
            }
        }

        // === Ball sprite ===
        BallSpriteDrawer.drawBallSprite(
            scope = this,
            palette = ballVisual,
            center = center,
            radius = r,
            pulsePhase = pulse
        )
    }

    /**
     * Draws a single block: its shape-specific outline and body, the lucky ring with its "?" mark
     * and puff, the mother, armor and homing overlays and the HP count.
     */
    fun DrawScope.drawBlock(
        block: Block,
        engine: GameEngine,
        highlighted: Boolean,
    ) {
        // hpFraction, damage and scale all follow current versus max HP; scale becomes the body
        // colour's alpha, so a normal block at half HP gets 0.775 and a boss 0.89, with floors of
        // 0.55 and 0.78.
        val hpFraction = (block.hp.toFloat() / block.maxHp).coerceIn(0f, 1f)
        val damage = 1f - hpFraction
        val scale = if (block.isBoss) 0.78f + hpFraction * 0.22f else 0.55f + hpFraction * 0.45f
        // hpRatio floors maxHp at one and drives the mother colour and its switch below half HP.
        val hpRatio = (block.hp.toFloat() / block.maxHp.coerceAtLeast(1)).coerceIn(0f, 1f)

        // Ice blocks are tinted, boulders shaded, mothers follow their own HP colour.
        val baseColor = when {
            // Ice and boulder blocks start from the regular non-boss colour for their index and
            // max HP, then lighten it by 1.22 or darken it by 0.62.
            block.isIce -> blockColorTint(
                blockColorFor(
                    index = block.colorIndex,
                    hp = block.maxHp,
                    boss = false,
                    colorSeed = block.colorSeed,
                    alpha = scale,
                ),
                lift = 1.22f,
            )
            block.isBoulder -> blockColorShade(
                blockColorFor(
                    index = block.colorIndex,
                    hp = block.maxHp,
                    boss = false,
                    colorSeed = block.colorSeed,
                    alpha = scale,
                ),
                depth = 0.62f,
            )
            // Mothers do not use the index colour: their colour follows hpRatio, with the second
            // argument true below half HP.
            block.isMother -> motherColor(hpRatio, hpRatio < 0.5f, alpha = scale)
            else -> blockColorFor(block.colorIndex, block.maxHp, block.isBoss, block.colorSeed, alpha = scale)
        }

        // While shakeTime is positive the block shifts sideways by up to 5% of its width;
        // shakePhase keeps blocks shaking at the same time out of step.
        val jitter = if (block.shakeTime > 0f) {
            sin(engine.clockSeconds * 8f + block.shakePhase) * block.w * 0.05f
        } else 0f
        // The outline colour depends on whether the block is highlighted.
        val outlineColor = blockOutlineColor(baseColor, highlighted)
        val drawCx = block.centerX + jitter
        val drawCy = block.centerY
        // Half the width serves as the shape radius for every non-square shape and as the size
        // unit for the overlays below.
        val outlineHalfW = block.w * 0.5f
        val topLeft = Offset(block.x + jitter, block.y)
        // The outline pad is 5.5% of the width held between 1.5 and 3 dp: at density 3 a 120 px
        // block gets 6.6 px and a 60 px block the 4.5 px minimum.
        val outlinePad = (block.w * 0.055f).coerceIn(dpToPx(this, 1.5f), dpToPx(this, 3.0f))
        // While a lucky block's puff plays its body grows by up to 22%: luckyPuff 0.5 gives s =
        // 1.11.
        val s = if (block.isLucky && block.luckyPuff > 0f) 1f + block.luckyPuff * 0.22f else 1f
        // shadowOffset is the 2 dp gap between the lucky ring and the block edge.
        val shadowOffset = dpToPx(this, 2.0f)
        // Each shape draws its padded outline first and its body on top; the square's outline tile
        // uses the unscaled size, while the other shapes pad their already-scaled radius.
        when (block.shapeType) {
            BlockShape.SQUARE -> {
                // Outline tile, then the block frame (puffed up while the lucky puff plays).
                drawRoundRect(
                    color = outlineColor,
                    topLeft = Offset(topLeft.x - outlinePad, block.y - outlinePad),
                    size = Size(block.w + 2 * outlinePad, block.h + 2 * outlinePad),
                    cornerRadius = CornerRadius(block.w * 0.25f + outlinePad, block.w * 0.25f + outlinePad),
                )
                if (s > 1f) {
                    val grow = s - 1f
                    // The frame grows about the block's centre: a 100 px block at s = 1.1 starts 5
                    // px further left and up and is 110 px wide.
                    val scaledX = topLeft.x + -(block.w * grow) * 0.5f
                    val scaledY = block.y + -(block.h * grow) * 0.5f
                    drawBlockFrame(
                        this,
                        block,
                        baseColor,
                        Offset(scaledX, scaledY),
                        engine,
                        block.w * s,
                        block.h * s,
                    )
                } else {
                    // Without a puff the frame uses the block's own size at the jittered top-left.
                    drawBlockFrame(this, block, baseColor, topLeft, engine, block.w, block.h)
                }
            }

            BlockShape.CIRCLE -> {
                // Circle layers go rim light, shadow, lit fill, gloss, hotspot, hit flash, then
                // border, all sized from this puffed radius.
                val drawRadius = outlineHalfW * s
                drawCircle(
                    color = outlineColor,
                    radius = drawRadius + outlinePad,
                    center = Offset(drawCx, drawCy),
                )
                // The fill keeps the body alpha, so the damage fade reaches the sphere; the rim
                // light and shadow use fixed alphas.
                val baseAlpha = baseColor.alpha
                // Ambient tinted rim light — read from under the sphere.
                drawCircle(
                    color = baseColor.copy(alpha = 0.26f),
                    radius = drawRadius * 1.65f,
                    center = Offset(drawCx, drawCy),
                )
                // Drop shadow (under the sphere, along the lower-right).
                drawCircle(
                    color = Color.Black.copy(alpha = 0.3f),
                    radius = drawRadius,
                    center = Offset(drawCx + drawRadius * 0.08f, drawCy + drawRadius * 0.1f),
                )
                // Spherical base fill — radial gradient simulating a lit sphere.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            blockColorTint(baseColor, 1.16f).copy(alpha = baseAlpha),
                            baseColor.copy(alpha = baseAlpha),
                            blockColorShade(baseColor, 0.78f).copy(alpha = baseAlpha),
                        ),
                        center = Offset(drawCx - drawRadius * 0.32f, drawCy - drawRadius * 0.38f),
                        radius = drawRadius * 1.55f,
                    ),
                    radius = drawRadius,
                    center = Offset(drawCx, drawCy),
                )
                // Specular corner gloss — top-left.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.3f),
                            Color.Transparent,
                        ),
                        center = Offset(drawCx - drawRadius * 0.3f, drawCy - drawRadius * 0.35f),
                        radius = drawRadius * 0.9f,
                    ),
                    radius = drawRadius,
                    center = Offset(drawCx, drawCy),
                )
                // Tight white specular hotspot at the apex of the sphere.
                drawCircle(
                    color = Color.White.copy(alpha = 0.22f),
                    radius = drawRadius * 0.58f,
                    center = Offset(drawCx - drawRadius * 0.22f, drawCy - drawRadius * 0.24f),
                )
                // Shared hit-flash bloom.
                if (block.hitFlash > 0f) {
                    // Flash strength follows hitFlash directly: 55% white at hitFlash 1.
                    drawCircle(
                        color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                    )
                }
                // Boss outline + aura.
                if (block.isBoss) {
                    // Bosses get a peach border 12% of the radius thick and a faint outer ring at
                    // 1.28 radii; other circles get a thin tinted rim.
                    drawCircle(
                        color = JoyTheme.peach.copy(alpha = 0.85f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = drawRadius * 0.12f),
                    )
                    drawCircle(
                        color = JoyTheme.peach.copy(alpha = 0.18f),
                        radius = drawRadius * 1.28f,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = 2.5f),
                    )
                } else {
                    // Thin rim highlight so small circles don't look flat.
                    drawCircle(
                        color = blockColorTint(baseColor, 1.25f).copy(alpha = 0.30f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = 1.6f),
                    )
                }
            }

            BlockShape.HEXAGON -> {
                val drawRadius = outlineHalfW * s
                drawPath(
                    path = createPolygonPath(drawCx, drawCy, drawRadius + outlinePad, 0f, 6),
                    color = outlineColor,
                )
                // Hexagons use the shared polygon drawing with a 0° start, which puts corners at
                // the left and right.
                drawPolygonBlock(this, block, baseColor, drawCx, drawCy, drawRadius, 6, 0f)
            }

            BlockShape.TRIANGLE -> {
                // Dividing by 0.866 matches the triangle's width to the block: a triangle of
                // circumradius R is 2·0.866·R wide, so a 100 px block gets R ≈ 57.7 px.
                val drawRadius = outlineHalfW * s / 0.866f
                // An apex-up triangle's centre lies R below its apex and R/2 above its base;
                // moving the centre down by R/4 leaves 0.75R above and below, centring the shape
                // in the cell.
                val triCy = drawCy + drawRadius * 0.25f
                drawPath(
                    path = createPolygonPath(drawCx, triCy, drawRadius + outlinePad, -90f, 3),
                    color = outlineColor,
                )
                drawPolygonBlock(this, block, baseColor, drawCx, triCy, drawRadius, 3, -90f)
            }

            BlockShape.STAR -> {
                // In createStarPath the outer points nearest horizontal sit at −18° and 198°,
                // reaching cos 18° ≈ 0.951 of the radius sideways, so this makes the star as wide
                // as the block.
                val drawRadius = outlineHalfW * s / 0.951f
                drawPath(
                    path = createStarPath(drawCx, drawCy, drawRadius + outlinePad),
                    color = outlineColor,
                )
                // starPath is reused for the fill, gradient, flash and border, so these layers
                // share one outline.
                val starPath = createStarPath(drawCx, drawCy, drawRadius)
                val baseAlpha = baseColor.alpha
                // Ambient rim light.
                drawCircle(
                    color = baseColor.copy(alpha = 0.24f),
                    radius = drawRadius * 1.18f,
                    center = Offset(drawCx, drawCy),
                )
                // Hard drop shadow along the lower-right of the star (dark silhouette).
                val shadowOffsetX = drawRadius * 0.07f
                // The shadow star is 2% smaller and shifted 7% right and 9% down, so it shows
                // along the lower-right edges.
                val shadowOffsetY = drawRadius * 0.09f
                val shadowPath = createStarPath(
                    drawCx + shadowOffsetX,
                    drawCy + shadowOffsetY,
                    drawRadius * 0.98f,
                )
                drawPath(path = shadowPath, color = Color.Black.copy(alpha = 0.32f))
                // Base colour.
                drawPath(path = starPath, color = baseColor.copy(alpha = baseAlpha))
                // Vertical gradient glossy highlight — top is tinted, bottom half deepens.
                val topGlow = blockColorTint(baseColor, 1.16f).copy(alpha = 0.55f * baseAlpha)
                val bottomDim = blockColorShade(
                    baseColor,
                    0.76f,
                ).copy(alpha = 0.55f * baseAlpha)
                // The gradient spans from one radius above to one radius below the centre: tinted
                // at the top, clear in the middle and shaded at the bottom, each at 55% of the
                // body alpha.
                drawPath(
                    path = starPath,
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            topGlow,
                            Color.Transparent,
                            bottomDim,
                        ),
                        startY = drawCy - drawRadius,
                        endY = drawCy + drawRadius,
                    ),
                )
                // Diagonal white specular streak — top-left.
                val glossPath = Path().apply {
                    // A 0.26-radius gloss disc centred above and slightly left of the star's
                    // centre.
                    val glossR = drawRadius * 0.26f
                    val offX = -drawRadius * 0.14f
                    val offY = -drawRadius * 0.3f
                    addOval(
                        Rect(
                            center = Offset(drawCx + offX, drawCy + offY),
                            radius = glossR,
                        ),
                    )
                }
                drawPath(path = glossPath, color = Color.White.copy(alpha = 0.2f))
                // Shared hit-flash bloom.
                if (block.hitFlash > 0f) {
                    drawPath(
                        path = starPath,
                        color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                    )
                }
                // Boss outline + aura.
                if (block.isBoss) {
                    // Boss stars get a stroke 14% of the radius thick and a faint outer star at
                    // 1.12 radii; other stars a thin white edge.
                    drawPath(
                        path = starPath,
                        color = JoyTheme.peach.copy(alpha = 0.88f),
                        style = Stroke(width = drawRadius * 0.14f),
                    )
                    drawPath(
                        path = createStarPath(drawCx, drawCy, drawRadius * 1.12f),
                        color = JoyTheme.peach.copy(alpha = 0.2f),
                        style = Stroke(width = 3f),
                    )
                } else {
                    drawPath(
                        path = starPath,
                        color = Color.White.copy(alpha = 0.16f),
                        style = Stroke(width = 1.5f),
                    )
                }
            }
        }

        // Lucky blocks get a pulsing glow, a ring matching their shape, a "?" instead of the HP
        // count, and rays while the puff plays.
        if (block.isLucky) {
            // pulse runs from 0.5 to 1.0 with the engine tick and scales both the glow alpha and
            // the ring's stroke width.
            val pulse = sin(block.shakePhase + engine.tick * 0.18f) * 0.25f + 0.75f
            // Peach glow 1.9 half-widths in radius, laid over the body at up to 35% alpha.
            drawCircle(
                color = JoyTheme.peach.copy(alpha = pulse * 0.35f),
                radius = outlineHalfW * 1.9f,
                center = Offset(drawCx, drawCy),
            )
            // The double modulo keeps negative colour indices in range: colorIndex −2 gives −2 % 5
            // = −2, then (5 − 2) % 5 = 3.
            val paletteIndex = block.colorIndex % palette.size
            val ringColor = palette[(palette.size + paletteIndex) % palette.size]
            when (block.shapeType) {
                BlockShape.SQUARE -> {
                    // The square ring sits shadowOffset outside the unscaled block and follows the
                    // jitter; it does not grow with the puff.
                    drawRoundRect(
                        color = ringColor.copy(alpha = 0.95f),
                        topLeft = Offset(block.x + jitter - shadowOffset, block.y - shadowOffset),
                        size = Size(block.w + shadowOffset * 2f, block.h + shadowOffset * 2f),
                        cornerRadius = CornerRadius(block.w * 0.25f, block.w * 0.25f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.CIRCLE -> {
                    drawCircle(
                        color = ringColor.copy(alpha = 0.95f),
                        radius = outlineHalfW + shadowOffset,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.TRIANGLE -> {
                    // The triangle ring repeats the body's size and downward centre shift, and
                    // unlike the square, circle and star rings it includes the puff scale s.
                    val triRadius = outlineHalfW * s / 0.866f
                    drawPath(
                        path = createPolygonPath(drawCx, drawCy + triRadius * 0.25f, triRadius + shadowOffset, -90f, 3),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.STAR -> {
                    // The star ring uses the unscaled size plus the offset.
                    drawPath(
                        path = createStarPath(drawCx, drawCy, outlineHalfW / 0.951f + shadowOffset),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                else -> {
                    // HEXAGON reaches this branch and gets a six-sided ring at 0°.
                    val ringRadius = outlineHalfW + shadowOffset
                    // These whens list every shape so they are exhaustive; with the other shapes
                    // handled above, only the HEXAGON values (6 sides, 0°) take effect here.
                    val sides = when (block.shapeType) {
                        BlockShape.SQUARE -> 4
                        BlockShape.CIRCLE -> 32
                        BlockShape.HEXAGON -> 6
                        BlockShape.TRIANGLE -> 3
                        BlockShape.STAR -> 10
                    }
                    val startAngle = when (block.shapeType) {
                        BlockShape.SQUARE -> 45f
                        BlockShape.CIRCLE, BlockShape.HEXAGON -> 0f
                        BlockShape.TRIANGLE, BlockShape.STAR -> -90f
                    }
                    drawPath(
                        path = createPolygonPath(drawCx, drawCy, ringRadius, startAngle, sides),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
            }

            val luckyPuff = block.luckyPuff
            // subtitlePaint is shared, so its text size is set right before this draw.
            val iconPaint = HeaderPaints.subtitlePaint
            iconPaint.textSize = outlineHalfW * 1.05f
            // Adding half the descent to the centre lowers the baseline so the glyph sits roughly
            // centred vertically; horizontal centring depends on the paint's text alignment.
            val baseline = iconPaint.descent() * 0.5f + drawCy
            drawContext.canvas.nativeCanvas.drawText("?", drawCx, baseline, iconPaint)
            if (luckyPuff > 0f) {
                // Burst of rays around the "?" while the puff plays.
                for (i in 0 until 7) {
                    // Seven rays 360/7 ≈ 51.4° apart, all turned together by shakePhase·40
                    // degrees, then converted to radians.
                    val angle = (block.shakePhase * 40f + i * 360f / 7) * 0.0174533f
                    val innerRadius = outlineHalfW * 0.82f
                    // Rays start 0.82 half-widths out and reach 0.95 half-widths at luckyPuff 0
                    // and 1.37 at luckyPuff 1; their width and alpha also rise with the puff.
                    val outerRadius = (luckyPuff * 0.42f + 0.95f) * outlineHalfW
                    drawLine(
                        color = JoyTheme.peach.copy(alpha = luckyPuff * 0.55f),
                        start = Offset(cos(angle) * innerRadius + drawCx, sin(angle) * innerRadius + drawCy),
                        end = Offset(cos(angle) * outerRadius + drawCx, sin(angle) * outerRadius + drawCy),
                        strokeWidth = (luckyPuff + 0.5f) * dpToPx(this, 2.2f),
                    )
                }
                // Alpha follows the square of the puff, 0.3 at luckyPuff 1 and 0.075 at 0.5, so
                // this flash fades faster than the rays.
                drawCircle(
                    color = JoyTheme.peach.copy(alpha = luckyPuff * 0.3f * luckyPuff),
                    radius = (luckyPuff * 0.5f + 0.7f) * outlineHalfW,
                    center = Offset(drawCx, drawCy),
                )
            }
        }

        // Cracks take damage (1 minus the HP fraction) as their intensity and are left off lucky
        // blocks.
        if (!block.isLucky) {
            drawBlockWobble(this, block, drawCx, drawCy, outlineHalfW, damage)
        }
        // Mothers get the HP arc and face from drawBlockStatus, drawn over the cracks.
        if (block.isMother) {
            drawBlockStatus(this, block, drawCx, drawCy, outlineHalfW)
        }
        // drawArmor checks hasArmor and armorHp again itself before drawing.
        if (block.hasArmor) {
            drawArmor(this, block, drawCx, drawCy, outlineHalfW)
        }

        // Homing blocks pulse red between 0.1 and 1.0 at 14 radians per second of clock time; a
        // positive lastStandTimer replaces the speed lines with a countdown display.
        if (block.isHoming) {
            val homingColor = Color(0xFFFF3B30)
            val pulse = sin(engine.clockSeconds * 14f) * 0.45f + 0.55f
            if (block.lastStandTimer > 0f) {
                // Last stand: glow, pulsing ring and a countdown arc.
                val glowRadius = outlineHalfW * 1.8f
                drawCircle(
                    color = homingColor.copy(alpha = pulse * 0.16f),
                    radius = glowRadius,
                    center = Offset(drawCx, drawCy),
                )
                drawCircle(
                    color = homingColor.copy(alpha = 0.9f),
                    radius = outlineHalfW * 1.5f,
                    center = Offset(drawCx, drawCy),
                    style = Stroke(width = dpToPx(this, 3.0f) * pulse),
                )
                // The sweep is the remaining timer over 0.78 s, clamped: 0.39 s left draws half a
                // circle clockwise from the top.
                val sweep = (block.lastStandTimer / 0.78f).coerceIn(0f, 1f) * 360f
                // arcSide is twice glowRadius, so the arc's box is centred on the block.
                val arcSide = outlineHalfW * 3.6f
                drawArc(
                    color = homingColor,
                    startAngle = -90f,
                    sweepAngle = sweep,
                    useCenter = false,
                    topLeft = Offset(drawCx - glowRadius, drawCy - glowRadius),
                    size = Size(arcSide, arcSide),
                    style = Stroke(width = dpToPx(this, 4.0f)),
                )
            } else {
                // Speed lines trailing behind the charge direction.
                val dir = if (block.chargeDir >= 0f) 1f else -1f
                // Three horizontal lines at −0.55, 0 and +0.55 half-widths from the centre run
                // from one to 2.2 half-widths on the side opposite chargeDir; a chargeDir of zero
                // counts as rightward.
                for (i in 0 until 3) {
                    val trail = dir * outlineHalfW
                    val lineY = drawCy + (i - 1) * outlineHalfW * 0.55f
                    drawLine(
                        color = homingColor.copy(alpha = 0.55f),
                        start = Offset(drawCx - trail * 1f, lineY),
                        end = Offset(drawCx - trail * 2.2f, lineY),
                        strokeWidth = dpToPx(this, 3.0f),
                    )
                }
            }
        }

        // The HP count is drawn only for blocks that still have HP and are not lucky.
        if (block.hp > 0 && !block.isLucky) {
            val maxTextWidth = block.w * 0.85f
            val hpText = block.hp.toString()
            val countPaint = HeaderPaints.countPaint
            // Starting at 48% of the block height, the size shrinks by 15% per step: a 90 px block
            // tries 43.2, 36.7, 31.2 px and so on until the text fits 85% of the width or the size
            // is 8 px or less.
            countPaint.textSize = block.h * 0.48f
            // Shrink the count until it fits the block, but not below 8px.
            while (countPaint.measureText(hpText) > maxTextWidth && countPaint.textSize > 8f) {
                countPaint.textSize = countPaint.textSize * 0.85f
            }
            // Same baseline rule as the "?" mark, using the size chosen above.
            val baseline = countPaint.descent() * 0.5f + drawCy
            drawContext.canvas.nativeCanvas.drawText(hpText, drawCx, baseline, countPaint)
        }
    }

    /**
     * Paints a regular-polygon body in the same layer order as drawBlock's star branch: halo,
     * offset shadow, fill, vertical gradient, gloss, hit flash and border. rotation is in degrees
     * and goes to every polygon built here, so the shadow and the boss ring line up with the body.
     */
    fun drawPolygonBlock(
        scope: DrawScope,
        block: Block,
        color: Color,
        x: Float,
        y: Float,
        radius: Float,
        sides: Int,
        rotation: Float
    ) {
        val path = createPolygonPath(x, y, radius, rotation, sides)
        // The incoming alpha carries drawBlock's damage fade and is reapplied to the fill and the
        // gradient.
        val alpha = color.alpha

        // 1. Draw neon glow halo (soft outer color)
        scope.drawCircle(
            color = color.copy(alpha = 0.24f),
            radius = radius * 1.55f,
            center = Offset(x, y)
        )

        // 2. Draw drop shadow under block
        val shadowPath = createPolygonPath(
            x + radius * 0.07f,
            y + radius * 0.09f,
            radius * 0.98f,
            rotation,
            sides
        )
        scope.drawPath(
            path = shadowPath,
            color = Color.Black.copy(alpha = 0.32f)
        )

        // 3. Draw base block fill
        scope.drawPath(
            path = path,
            color = color.copy(alpha = alpha)
        )

        // 4. Draw interior vertical gradient
        val colorTint = blockColorTint(color, 1.16f).copy(alpha = alpha * 0.55f)
        val colorShade = blockColorShade(color, 0.76f).copy(alpha = alpha * 0.55f)
        scope.drawPath(
            path = path,
            brush = Brush.verticalGradient(
                colors = listOf(colorTint, Color.Transparent, colorShade),
                startY = y - radius,
                endY = y + radius
            )
        )

        // 5. Draw glossy specular highlight on top-left inside the shape
        val specularPath = Path().apply {
            // The gloss disc here is 0.45 radii, larger than the star's 0.26, and sits closer to
            // the centre.
            addOval(
                androidx.compose.ui.geometry.Rect(
                    center = Offset(x - radius * 0.18f, y - radius * 0.22f),
                    radius = radius * 0.45f
                )
            )
        }
        scope.drawPath(
            path = specularPath,
            color = Color.White.copy(alpha = 0.20f)
        )

        // 6. Apply white flash overlay when hit
        if (block.hitFlash > 0f) {
            scope.drawPath(
                path = path,
                color = Color.White.copy(alpha = block.hitFlash * 0.55f)
            )
        }

        // 7. Draw high-contrast borders
        if (block.isBoss) {
            // The boss border is 14% of the radius thick; the outer ring is the same polygon 12%
            // larger at the same rotation.
            val bossBorder = JoyTheme.peach
            // Thick bold border
            scope.drawPath(
                path = path,
                color = bossBorder.copy(alpha = 0.88f),
                style = Stroke(width = radius * 0.14f)
            )
            // Outer secondary border ring
            scope.drawPath(
                path = createPolygonPath(x, y, radius * 1.12f, rotation, sides),
                color = bossBorder.copy(alpha = 0.20f),
                style = Stroke(width = 3f)
            )
        } else {
            // Crisp outer border
            scope.drawPath(
                path = path,
                color = Color.White.copy(alpha = 0.16f),
                style = Stroke(width = 1.5f)
            )
        }
    }

    /**
     * Paints the rounded-square body at a given top-left: blockSize is the frame's width and
     * blockGap its height, and drawBlock passes the block's width and height, each scaled by the
     * puff. Layers go halo, shadow, gradient body, gloss, inner ring, hit flash and border.
     */
    fun drawBlockFrame(
        scope: DrawScope,
        block: Block,
        color: Color,
        topLeft: Offset,
        engine: GameEngine,
        blockSize: Float,
        blockGap: Float
    ) {
        val size = Size(blockSize, blockGap)
        // The corner radius is a quarter of the width but no more than half the height, so a
        // short, wide frame still gets valid rounded ends: 120 by 40 px gives 20 px rather than
        // 30.
        val cornerRadius = CornerRadius(
            (blockSize * 0.25f).coerceAtMost(blockGap * 0.5f),
            (blockSize * 0.25f).coerceAtMost(blockGap * 0.5f)
        )
        val alpha = color.alpha

        // 1. Draw outer glow halo
        scope.drawRoundRect(
            color = color.copy(alpha = 0.28f),
            topLeft = Offset(topLeft.x - blockSize * 0.06f, topLeft.y - blockGap * 0.06f),
            size = Size(blockSize * 1.12f, blockGap * 1.12f),
            cornerRadius = CornerRadius(cornerRadius.x * 1.15f, cornerRadius.y * 1.15f)
        )

        // 2. Draw drop shadow below block
        scope.drawRoundRect(
            color = Color.Black.copy(alpha = 0.35f),
            topLeft = Offset(topLeft.x + blockSize * 0.06f, topLeft.y + blockGap * 0.09f),
            size = size,
            cornerRadius = cornerRadius
        )

        // 3. Draw base block body with vertical gradient
        scope.drawRoundRect(
            brush = Brush.verticalGradient(
                colors = listOf(
                    blockColorTint(color, 1.18f).copy(alpha = alpha),
                    color.copy(alpha = alpha),
                    blockColorShade(color, 0.80f).copy(alpha = alpha)
                ),
                startY = topLeft.y,
                endY = topLeft.y + blockGap
            ),
            topLeft = topLeft,
            size = size,
            cornerRadius = cornerRadius
        )

        // 4. Draw glassy highlight at top center
        scope.drawRoundRect(
            color = Color.White.copy(alpha = 0.22f),
            topLeft = Offset(topLeft.x + blockSize * 0.08f, topLeft.y + blockGap * 0.06f),
            size = Size(blockSize * 0.84f, blockGap * 0.28f),
            cornerRadius = CornerRadius(cornerRadius.x * 0.65f, cornerRadius.y * 0.65f)
        )

        // 5. Draw tiny inner border ring
        scope.drawRoundRect(
            color = Color.White.copy(alpha = 0.10f),
            topLeft = Offset(topLeft.x + 2f, topLeft.y + 2f),
            size = Size(blockSize - 4f, blockGap - 4f),
            cornerRadius = CornerRadius(cornerRadius.x * 0.90f, cornerRadius.y * 0.90f),
            style = Stroke(width = 1.2f)
        )

        // 6. Apply white flash on hit
        if (block.hitFlash > 0f) {
            scope.drawRoundRect(
                color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius
            )
        }

        // 7. High-contrast pulse border
        if (block.isBoss) {
            // Only the square boss border pulses, with an alpha factor from 0.4 to 1.0 advancing
            // 0.12 radians per engine tick; the circle and polygon boss borders stay steady.
            val pulse = 0.7f + 0.3f * sin(engine.tick * 0.12f)
            val peach = JoyTheme.peach
            scope.drawRoundRect(
                color = peach.copy(alpha = 0.85f * pulse),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius,
                style = Stroke(width = blockSize * 0.07f)
            )
            // Glowing outer frame
            scope.drawRoundRect(
                color = peach.copy(alpha = 0.25f),
                topLeft = Offset(topLeft.x - 3f, topLeft.y - 3f),
                size = Size(blockSize + 6f, blockGap + 6f),
                cornerRadius = cornerRadius,
                style = Stroke(width = 2f)
            )
        } else {
            // Standard casual crisp border outline
            scope.drawRoundRect(
                color = color.copy(alpha = 0.55f),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius,
                style = Stroke(width = 1.6f)
            )
        }
    }

    /**
     * Draws a bonus pickup: a peach halo and disc, a mint four-cornered shape turning with
     * block.rotation, and the type's icon text.
     */
    fun drawBonusBlock(scope: DrawScope, block: BonusBlock) {
        val cx = block.centerX
        val cy = block.centerY
        // radius is half the size; the turning shape instead uses gentlePulse, which swings
        // between 0.80 and 1.04 of the size.
        val radius = block.size * 0.5f

        // Draw neon glow circles
        val gentlePulse = (sin(block.rotation * 0.02f) * 0.12f + 0.92f) * block.size
        val peach = JoyTheme.peach
        scope.drawCircle(
            color = peach.copy(alpha = 0.40f),
            radius = radius * 1.7f,
            center = Offset(cx, cy)
        )
        scope.drawCircle(
            color = peach.copy(alpha = 0.85f),
            radius = radius * 0.96f,
            center = Offset(cx, cy)
        )

        // Rotating diamond
        val diamond = createPolygonPath(
            cx,
            cy,
            gentlePulse * 0.34f,
            45f + block.rotation * 0.5f,
            4
        )
        // The shape turns at half the rotation rate from a 45° start, which places its four
        // corners on the diagonals.
        scope.drawPath(path = diamond, color = JoyTheme.mint)

        // Bonus type icon text
        scope.drawIntoCanvas { canvas ->
            val paint = HeaderPaints.titlePaint
            val labelPaint = HeaderPaints.labelPaint
            // labelPaint is shared, so its size is set to 62% of the block size on every draw; the
            // baseline sits 22% of the size below the centre.
            labelPaint.textSize = block.size * 0.62f
            canvas.nativeCanvas.drawText(
                block.type.icon,
                cx,
                cy + block.size * 0.22f,
                labelPaint
            )
        }
    }

    /**
     * Used for the coin's inner disc.
     */
    val AccentGreen = Color(0xFFFDE68A)

    /**
     * Builds the cannon back to front: glow, trim ring, body, dome highlight, upper trim arc, a
     * core in the ball skin's colours, barrel, collar, base pad and its inset, then a muzzle flash
     * while recoiling. Colours are read from the skin manager on each call, so a skin change shows
     * on the next frame.
     */
    fun DrawScope.drawCannon(engine: GameEngine, skinManager: SkinManager) {
        val cannon = engine.cannon
        // pulse swings the outer glow between 1.48 and 1.72 radii.
        val pulse = sin(cannon.pulseTime * 4f) * 0.12f
        val center = Offset(cannon.centerX, cannon.centerY)
        val cannonVisual = skinManager.cannonVisual
        val ballVisual  = skinManager.ballVisual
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

        // The dome gradient's centre is offset up and left, matching the top-left light used on
        // the blocks.
        val domeBrush = Brush.radialGradient(
            listOf(
                cannonVisual.bodyHighlight,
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

        // An arc from 200° sweeping 140° runs across the top of the dome at 0.74 radii.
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

        // The core uses the ball skin's colours, so the loaded ball's look shows inside the
        // cannon.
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
        // The barrel is centred on cannon.x and stands on the body circle: its bottom edge is at
        // centerY − radius.
        val barrelX = cannon.x - barrelWidth / 2f
        val barrelY = cannon.centerY - cannon.radius - barrelHeight

        drawRoundRect(
            color = ballVisual.primary,
            topLeft = Offset(barrelX, barrelY),
            size = Size(barrelWidth, barrelHeight),
            cornerRadius = CornerRadius(dpToPx(5f), dpToPx(5f))
        )

        // The collar is 1.56 barrel widths wide and runs from 5 dp above the body's top edge to 1
        // dp below it.
        drawRoundRect(
            color = cannonVisual.trim,
            topLeft = Offset(cannon.x - barrelWidth * 0.78f, cannon.centerY - cannon.radius - dpToPx(5f)),
            size = Size(barrelWidth * 1.56f, dpToPx(6f)),
            cornerRadius = CornerRadius(dpToPx(2f), dpToPx(2f))
        )

        // The base pad spans from 12 dp above baseY to 14 dp below it and is 1.8 radii wide.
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

        // The muzzle flash only appears while recoil is positive; recoil is used directly as the
        // white alpha, centred halfway up the barrel.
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

    /**
     * A coin is a peach halo, an armorGlow body, an inner disc and a "$" mark, all breathing with
     * coin.rotation.
     */
    fun DrawScope.drawCoin(coin: Coin) {
        // p swings between 0.82 and 1.18, so the 12 dp radius ranges from about 9.8 to 14.2 dp.
        val p      = 1f + sin(coin.rotation * 0.02f) * 0.18f
        val radius = dpToPx(12f) * p
        val center = Offset(coin.x, coin.y)

        drawCircle(
            color = JoyTheme.peach.copy(alpha = 0.3f),
            radius = radius * 1.8f,
            center = center
        )

        drawCircle(
            color = armorGlow,
            radius = radius,
            center = center
        )

        drawCircle(
            color = AccentGreen,
            radius = radius * 0.72f,
            center = center
        )

        val textPaint = HeaderPaints.titlePaint
        // accentPaint is shared, and apply resets its text size to 1.25 radii on every draw; the
        // baseline 0.4 radii below the centre roughly centres the glyph.
        val symbolPaint = HeaderPaints.accentPaint.apply {
            textSize = radius * 1.25f
        }

        drawContext.canvas.nativeCanvas.drawText(
            "$",
            coin.x,
            coin.y + radius * 0.4f,
            symbolPaint
        )
    }

    /**
     * Draws crack lines radiating from the block centre, more numerous and darker as
     * wobbleIntensity rises; drawBlock passes the damage fraction. Crack shapes come from
     * shakePhase, so a block keeps the same cracks while its phase does not change.
     */
    fun DrawScope.drawBlockWobble(
        block: Block,
        centerX: Float,
        centerY: Float,
        radius: Float,
        wobbleIntensity: Float
    ) {
        // Below 12% intensity no cracks are drawn.
        if (wobbleIntensity < 0.12f) return

        // The crack count is 1 + 4·intensity truncated and held to 1 through 5: intensity 0.5
        // gives 3 cracks, full damage gives 5.
        val numWobbles = (1 + (wobbleIntensity * 4f)).toInt().coerceIn(1, 5)
        // At intensity 0.5: alpha 0.5, stroke 2.75 dp, and cracks reaching 0.725 radii.
        val alpha = 0.3f + (wobbleIntensity * 0.4f)
        val strokeWidth = 1.5f + (wobbleIntensity * 2.5f)
        val maxDistortion = (wobbleIntensity * 0.55f + 0.45f) * radius
        val crackColor = Color.Black.copy(alpha = alpha)

        repeat(numWobbles) { wobbleIdx ->
            val phase = block.shakePhase + wobbleIdx * 1.7f
            // Each crack has three segments from the centre along the direction set by its phase,
            // each point nudged sideways by up to 14% of the radius.
            val segments = 3

            val path = androidx.compose.ui.graphics.Path()
            path.moveTo(centerX, centerY)

            for (i in 1..segments) {
                val t = i.toFloat() / segments

                // The base point advances a third of maxDistortion per segment along the crack's
                // angle; dx and dy add the nudge.
                val baseX = cos(phase) * maxDistortion * t + centerX
                val dx = sin(3f * phase + wobbleIdx) * radius * 0.14f + baseX
                val baseY = sin(phase) * maxDistortion * t + centerY
                val dy = cos(2f * phase + wobbleIdx) * radius * 0.14f + baseY

                path.lineTo(dx, dy)
            }

            // strokeWidth is a dp value and is converted here.
            drawPath(
                path = path,
                color = crackColor,
                style = Stroke(width = dpToPx(strokeWidth))
            )
        }
    }

    /**
     * Four cloud clusters near the top of the sky, each a main puff with three overlapping puffs,
     * all coloured from the backdrop's cloud settings.
     */
    fun DrawScope.drawSmoke(backdrop: GameBackdrop, elapsedTime: Float) {
        val smokeAlpha = backdrop.cloudAlpha
        // A cloud alpha of zero or less draws nothing.
        if (smokeAlpha <= 0f) return

        val w = size.width
        val h = size.height

        repeat(4) { index ->
            val baseX = (index.toFloat() * 0.26f + 0.14f) * w
            // Clusters sit at 14%, 40%, 66% and 92% of the width and drift by up to 3% of it with
            // the clock.
            val x = sin(index * 1.7f + elapsedTime * 0.1f) * w * 0.03f + baseX
            // Even clusters sit at 9% of the height, odd ones at 14.5%.
            val y = ((index % 2).toFloat() * 0.055f + 0.09f) * h
            // The main puff radius cycles 16, 22, 28, 16 dp by index.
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

    /**
     * Draws one explosion from its alpha and progress: a white core flash, a ring at the current
     * radius, and an inner ring at 62% of it.
     */
    fun DrawScope.drawExplosion(explosion: Explosion) {
        val center = Offset(explosion.x, explosion.y)
        val alpha = explosion.alpha
        val progress = explosion.progress
        val radius = explosion.radius

        // Squaring makes the flash fade faster than the ring: alpha 0.5 gives a flash strength of
        // 0.25.
        val flashAlpha = alpha * alpha

        if (flashAlpha > 0.01f) {
            // The flash is sized from startRadius, not the growing radius, so it stays put while
            // the ring expands.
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
        // Before the scaling below, the width runs from 4 dp at progress 0 down to 0.8 dp at progress 1.
        val strokeWidth = ((1f - progress) * 0.4f + 0.6f) * (strokeMin + strokeBase * (1f - progress))
        // After the scaling the ring is 4 dp wide at progress 0, 1.92 dp at 0.5 and 0.48 dp at 1.
        drawCircle(
            color = ringColor,
            radius = radius,
            center = center,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )

        val coreRingAlpha = flashAlpha * 0.45f
        // The inner ring uses 45% of the flash strength and is skipped once that is 0.01 or less.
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

    /**
     * Three fog bands drifting right across the view, plus a white haze over the bottom 38% of the
     * height.
     */
    fun DrawScope.drawMist(time: Float) {
        val width = size.width
        val height = size.height
        val unit = dpToPx(30f)
        repeat(3) { index ->
            val speed = (index * 0.006f + 0.008f) * width
            val total = width + unit * 6f
            // The double modulo wraps x into [0, total) even for negative values; the three-unit
            // shift lets each six-unit band slide in fully from the left and leave fully on the
            // right, and the bands start a third of the loop apart.
            val x = ((speed * time + total * index / 3f) % total + total) % total - unit * 3f
            val baseY = (index * 0.16f + 0.3f) * height
            // Each band bobs vertically by up to 8 dp.
            val y = baseY + sin(time * 0.2f + index * 2.2f) * dpToPx(8f)
            // Alpha rises with index from 0.10 to 0.14 and flickers up by as much as 0.05.
            val alpha = 0.1f + index * 0.02f + abs(sin(time * 0.27f + index * 1.4f)) * 0.05f
            drawRoundRect(
                brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0f), Color.White.copy(alpha = alpha), Color.White.copy(alpha = 0f)), y - unit, y + unit),
                topLeft = Offset(x, y - unit),
                size = Size(unit * 6f, unit * 2f),
                cornerRadius = CornerRadius(unit, unit)
            )
        }
        drawRect(
            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.16f), Color.White.copy(alpha = 0f)), height * 0.62f, height),
            topLeft = Offset(0f, height * 0.62f),
            size = Size(width, height * 0.38f)
        )
    }

    /**
     * Scrolls nine small ground details along a line on DAYLIGHT backdrops, shaped by the
     * backdrop's motif. The second parameter is added straight to each item's y, which is why
     * drawBackdrop passes the near-hill line there; the third drives the horizontal scroll.
     */
    fun DrawScope.drawScenery(backdrop: GameBackdrop, time: Float, scroll: Float) {
        if (backdrop.style != SkyTheme.DAYLIGHT) return
        val spacing = size.width / 9f
        // The loop is the width plus 90 dp long, so an item leaves 45 dp past one side before
        // re-entering on the other.
        val total = size.width + dpToPx(90f)
        val scrollX = (scroll * 22f) % total
        repeat(9) { index ->
            val seed = index * 3.77f
            // Example at density 3 on a 1000 px view: total is 1270 px, and index 0 with a scroll
            // of 100 px wraps −100 to 1170, then shifts 135 px left to 1035 px.
            val x = ((index * spacing - scrollX) % total + total) % total - dpToPx(45f)
            val baseY = dpToPx(10f)
            // baseY is 10 dp; the passed line and up to 6 px of per-item offset are added to it.
            val y = baseY + time + abs(sin(seed)) * 6f
            // Item size is 3 to 6 dp, fixed per index.
            val scale = dpToPx(3f + abs(cos(seed * 1.7f)) * 3f)
            when (backdrop.motif) {
                // DUNES draws two leaning blades, ROCK a slanted line, SNOW a pale disc, and any
                // other motif a disc with an accent shadow below it.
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
                    drawCircle(backdrop.accent.copy(alpha = 0.22f), scale, Offset(x, y + scale * 0.7f))
                    drawCircle(backdrop.midTerrain.copy(alpha = 0.75f), scale, Offset(x, y))
                }
            }
        }
    }

    /**
     * Mother overlay: a sweeping HP arc around the block and a face of two eye shapes, two small
     * bars and a zigzag line, all scaled from r, the block's half-width.
     */
    fun DrawScope.drawBlockStatus(block: Block, x: Float, y: Float, r: Float) {
        // ratio floors maxHp at one; below 0.5 the accent switches to the other colour.
        val ratio = (block.hp.toFloat() / max(1, block.maxHp)).coerceIn(0f, 1f)
        val accent = if (ratio < 0.5f) Color(0xFFF472B6) else Color(0xFFFDE047)
        // The arc is skipped at 2% HP or less; otherwise it starts at the top and sweeps 360·ratio
        // degrees clockwise, 1.16 r out, with a sweep gradient.
        if (ratio > 0.02f)
            drawArc(Brush.sweepGradient(listOf(accent.copy(alpha = 0f),
                accent.copy(alpha = 0.75f))), -90f, 360f * ratio,
                false, Offset(x - r * 1.16f, y - r * 1.16f),
                Size(r * 2.32f, r * 2.32f), style = Stroke(dpToPx(3f)))
        run {
            val eyeR = r * 0.3f
            val spacing = r * 0.42f
            listOf(-1f, 1f).forEach { side ->
                val cx = x + side * r * 0.62f; val cy = y - r * 0.52f
                // Each eye is a triangle mirrored by side, placed 0.62 r from the middle and 0.52
                // r above it, filled dark and edged with the accent.
                val eye = Path().apply {
                    moveTo(cx - eyeR * 0.5f, cy); lineTo(cx + side * eyeR * 0.35f, cy - spacing)
                    lineTo(cx + eyeR * 0.5f, cy + spacing * 0.18f); close()
                }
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
                // Five zigzag points spread across 0.62 r at 0.24 r below the centre, alternating
                // 0.07 r up and 0.05 r down.
                repeat(5) { i ->
                    val nx = lx + mw * ((i + 0.5f) / 5f); val bottom = i % 2 == 0
                    lineTo(nx, y + r * 0.24f + if (bottom) -r * 0.07f else r * 0.05f)
                }
                lineTo(x + mw * 0.5f, y + r * 0.24f)
            }, Color(0xFF2B0A1C), style = Stroke(dpToPx(2.2f)))
        }
    }


    /**
     * OCEAN foreground: nine curved strokes rising from near the bottom and swaying with the
     * clock, then fourteen bubbles rising and wrapping back to the bottom.
     */
    fun DrawScope.drawWaves(backdrop: GameBackdrop, time: Float) {
        val width = size.width
        val height = size.height
        repeat(9) { index ->
            val seed = index * 7.31f
            // Strokes are spaced 11% of the width apart from 6%, each nudged by up to 2%.
            val wave = (index * 0.11f + 0.06f) * width + sin(seed) * width * 0.02f
            val length = dpToPx(26f + abs(sin(seed * 1.7f)) * 22f)
            val yOffset = sin(time * 0.9f + seed) * dpToPx(7f)
            // Strokes start 52 dp above the bottom edge, plus up to 6 px.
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
            // Bubbles rise at 3% to 5.5% of the height per second.
            val speed = height * (0.03f + abs(sin(seed * 3.1f)) * 0.025f)
            val total = height + dpToPx(24f)
            // Position along a loop of the height plus 24 dp; the modulo sends a bubble back to
            // the bottom after it clears the top.
            val progress = (seed * 97.13f + speed * time) % total
            val y = height - dpToPx(12f) - progress
            // Bubbles use seven columns 14% apart, so indices 0 and 7 share a column.
            val x = ((index % 7) * 0.14f + 0.05f) * width + sin(time * 1.3f + seed) * dpToPx(5f)
            val radius = dpToPx(1.6f + abs(sin(seed)) * 2.2f)
            // Bubbles fade as they rise, from 0.30 near the bottom down to the 0.08 floor.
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
        // Particles of radius 0.1 px or less draw nothing.
        if (particle.radius <= 0.1f) return
        val center = Offset(particle.x, particle.y)
        // Sparks get a radial halo 2.6 radii wide under the solid dot; other particles get a faint
        // white rim at least 1 px thick.
        if (particle.spark) {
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

    /**
     * Builds a closed regular polygon with its corners on a circle of the given radius; the first
     * corner sits at rotationDegrees, turning clockwise on screen since y grows downward. Six
     * sides at 0° put corners at left and right, three at −90° put one corner straight up, four at
     * 45° give an axis-aligned square.
     */
    fun createPolygonPath(centerX: Float, centerY: Float, radius: Float, rotationDegrees: Float, sides: Int): Path {
        val rotationRadians = rotationDegrees * DEG_TO_RAD
        // 6.2832 is 2π rounded, so the corners go once around the circle and close() joins the
        // last to the first.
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

    /**
     * Five-pointed star with ten corners alternating between the outer radius and 46% of it, 36°
     * apart, starting with an outer point straight up.
     */
    fun createStarPath(centerX: Float, centerY: Float, radius: Float): Path {
        val inner = radius * 0.46f
        return Path().apply {
            for (i in 0 until 10) {
                val currentRadius = if (i % 2 == 0) radius else inner
                val angle = (-90 + i * 36) * DEG_TO_RAD
                val x = centerX + cos(angle) * currentRadius
                val y = centerY + sin(angle) * currentRadius
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
    }

    /**
     * Builds a closed band for a hill layer: it starts at the bottom-left, follows the sum of two
     * sines across the width every 6 dp (at least 3 px), then drops to the bottom-right and
     * closes. The line stays within 1.55 amplitudes of baseY, and offset shifts the pattern
     * sideways, which is how drawBackdrop scrolls the layers with time.
     */
    fun createWavePath(scope: DrawScope, baseY: Float, amplitude: Float, offset: Float, phase: Float, secondaryPhase: Float): Path {
        val width = scope.size.width
        val step = dpToPx(scope, 6f).coerceAtLeast(3f)
        return Path().apply {
            moveTo(0f, scope.size.height)
            var x = 0f
            // Sampling runs one step past the width so the last segment reaches beyond the right
            // edge.
            while (x <= width + step) {
                // Normalising by width keeps the crest count independent of canvas size: the main
                // sine covers 5.1 radians per width, less than one full cycle.
                val normalizedX = (x + offset) / width
                val main = sin(normalizedX * 5.1f + phase)
                val ripple = sin(normalizedX * 2.3f + secondaryPhase)
                lineTo(x, baseY + main * amplitude + ripple * amplitude * 0.55f)
                x += step
            }
            lineTo(width, scope.size.height)
            close()
        }
    }

    /**
     * Builds a closed mountain range: the width is split into peakCount equal periods, each with a
     * shoulder, a summit and a second shoulder before returning to the base line height. Summits
     * rise 45% to 100% of the amplitude above it, and phase changes the shapes without moving the
     * periods.
     */
    fun createMountainPath(
        scope: DrawScope,
        height: Float,
        peakCount: Int,
        amplitude: Float,
        phase: Float,
    ): Path {
        val width = scope.size.width
        val period = width / peakCount
        return Path().apply {
            moveTo(0f, scope.size.height)
            var x = 0f
            // Each peak: a low shoulder, the summit, another shoulder, then back down to the base line
            for (i in 0 until peakCount) {
                val peak = abs(sin(i * 1.7f + phase))
                val shoulder = abs(sin(i * 2.9f + phase * 1.3f))
                // The summit sits between the middle and three-quarters of its period, further
                // right as the shoulder value grows.
                val ridgeX = period * (0.5f + 0.25f * shoulder) + x
                lineTo(ridgeX - period * 0.18f, height - amplitude * 0.22f * shoulder)
                lineTo(ridgeX, height - amplitude * (0.45f + 0.55f * peak))
                lineTo(ridgeX + period * 0.34f, height - amplitude * 0.14f * peak)
                x += period
                lineTo(x, height)
            }
            lineTo(width, scope.size.height)
            close()
        }
    }

    /**
     * Draws a row of silhouettes along the horizon for DAYLIGHT and FOG backdrops, each a trunk
     * path paired with a crown path. With dimension false both are drawn; with true only the
     * crowns, which drawBackdrop uses to repaint crowns over later hill layers. offset scrolls the
     * row.
     */
    fun DrawScope.drawDistantScenery(
        backdrop: GameBackdrop,
        horizon: Float,
        offset: Float,
        dimension: Boolean,
    ) {
        if (backdrop.style != SkyTheme.DAYLIGHT && backdrop.style != SkyTheme.FOG) return
        // DUNES and ROCK motifs get no silhouettes.
        if (backdrop.motif == Biome.DUNES || backdrop.motif == Biome.ROCK) return
        val kind = backdrop.motif
        // COAST draws four taller shapes (74 dp); other motifs draw seven 52 dp ones.
        val count = if (kind == Biome.COAST) 4 else 7
        val baseHeight = dpToPx(this, if (kind == Biome.COAST) 74f else 52f)
        // Spacing is 62% of the base height, and the loop span is the width plus three spacings.
        val horizontalSpacing = baseHeight * 0.62f
        val span = horizontalSpacing * 3f + size.width
        // The row scrolls 9 px per unit of offset, wrapped to the span; drawBackdrop passes the
        // clock, so that is 9 px per second.
        val shift = offset * 9f % span

        for (i in 0 until count) {
            // Wrap the scrolled position into [0, span) so silhouettes re-enter from the other side
            val drift = ((size.width / count * i - shift) % span + span) % span
            // Shifting by 1.5 spacings lets a silhouette sit fully off the left edge before it
            // wraps.
            val x = drift - horizontalSpacing * 1.5f
            // Scale runs 0.82 to 1.17 per index and applies to height, width and the baseline
            // drop.
            val scale = 0.82f + 0.35f * abs(sin(i * 2.31f))
            val height = baseHeight * scale
            val width = horizontalSpacing * scale
            // Bigger silhouettes sit lower, up to about 3.5 dp below the horizon.
            val baseline = horizon + dpToPx(this, 3f) * scale
            val silhouette = when (kind) {
                // BLOSSOM: a short tapered trunk and a rounded crown closed by two cubics.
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
                // COAST: a curved trunk leaning right up to a crown point at 0.30 widths.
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
                        // Six fronds from −160° in 44° steps, each a spike reaching 0.62 widths
                        // sideways and 0.44 vertically, joined through inner points.
                        val angle = (sb * 44f - 160f) * DEG_TO_RAD
                        val outerX = cos(angle) * width * 0.62f + crownX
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
            // Trunks are drawn at 55% alpha, so they read lighter than the crowns.
            if (!dimension) drawPath(trunk, color = backdrop.nearTerrain.copy(alpha = 0.55f))
            drawPath(crown, color = backdrop.nearTerrain)
            // Crowns get a 45% mid-terrain wash over the near colour; SNOW adds a further 30%
            // white.
            drawPath(crown, color = backdrop.midTerrain.copy(alpha = 0.45f))
            if (kind == Biome.SNOW) {
                drawPath(crown, color = Color.White.copy(alpha = 0.30f))
            }
            if (kind == Biome.ROCK) {
                drawPath(crown, color = backdrop.accent.copy(alpha = 0.16f))
            }
        }
    }

    /**
     * STORM foreground: 42 short slanted streaks falling and drifting right, plus a lightning
     * flash and bolt on a 7 s cycle.
     */
    fun DrawScope.drawWindStreaks(backdrop: GameBackdrop, time: Float) {
        val width = size.width
        val height = size.height
        val shortStreak = dpToPx(this, 4f)
        for (i in 0 until 42) {
            val seed = i * 5.37f
            // Per-streak fall speed is 0.55 to 0.9 canvas heights per second.
            val speed = 0.55f + 0.35f * abs(sin(seed * 2.3f))
            // y wraps over the height plus 30 dp and is shifted up 15 dp, so streaks enter above
            // the top and leave below the bottom.
            val y = (seed * 61.7f + speed * height * time) %
                (height + dpToPx(this, 30f)) - dpToPx(this, 15f)
            val phase = sin(seed) * 0.5f + 0.5f
            // Horizontal drift is 18 dp per second, varied by ±30% per streak, and wraps over the
            // width plus 20 dp.
            val startX = phase * width + time * dpToPx(this, 18f) * (1f + 0.3f * sin(seed * 3f))
            val x = startX % (width + dpToPx(this, 20f)) - dpToPx(this, 10f)
            // Streaks are 9 to 16 dp long and slant 4 dp right over that length.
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
        // The 40th power keeps only the crests: bolt exceeds 0.02 only while |sin| is above about
        // 0.907, roughly 0.48 s either side of 1.75 s into the cycle; the power is even, so the
        // trough near 5.24 s flashes too.
        val bolt = sin(cycle * 0.9f).pow(40f)
        if (bolt > 0.02f) {
            drawRect(Color.White.copy(alpha = bolt * 0.14f), size = size)
        }

        // The bolt's alpha runs from full at 1.55 s to zero at 1.78 s; later in the cycle progress
        // is clamped to 0.
        if (cycle > 1.55f) {
            val progress = ((1.78f - cycle) / 0.23f).coerceIn(0f, 1f)
            val path = Path()
            // The bolt starts at the top between 20% and 80% of the width and zigzags down in 26
            // dp steps until it passes 55% of the height.
            var lightningX = (0.2f + 0.6f * abs(sin(time * 0.13f))) * width
            var lightningY = 0f
            path.moveTo(lightningX, lightningY)
            while (lightningY < height * 0.55f) {
                lightningY += dpToPx(this, 26f)
                lightningX += dpToPx(this, 14f) * sin(time + lightningY * 0.05f)
                path.lineTo(lightningX, lightningY)
            }
            // A thin white core, then a wider, fainter accent stroke drawn over it.
            drawPath(
                path = path,
                color = Color.White.copy(alpha = progress * 0.85f),
                style = Stroke(width = dpToPx(this, 2.6f), cap = StrokeCap.Round)
            )
            drawPath(
                path = path,
                color = backdrop.accent.copy(alpha = progress * 0.4f),
                style = Stroke(width = dpToPx(this, 6f), cap = StrokeCap.Round)
            )
        }
    }

    /**
     * Draws a falling power-up: a pulsing halo in its type colour, a solid disc with a highlight,
     * a hexagon outline turned by drop.rotation degrees, and the type's icon.
     */
    fun DrawScope.drawPowerUpDrop(drop: PowerUpDrop) {
        val x = drop.centerX
        val y = drop.centerY
        val s = drop.size * 0.5f
        val glow = drop.type.color

        // pulse runs 0.8 to 1.2 and only scales the outer halo.
        val pulse = 1f + kotlin.math.sin(drop.age * 8f) * 0.2f
        drawCircle(glow.copy(alpha = 0.4f), radius = s * 1.8f * pulse, center = Offset(x, y))
        drawCircle(glow.copy(alpha = 0.9f), radius = s * 0.95f, center = Offset(x, y))
        drawCircle(Color.White.copy(alpha = 0.3f), radius = s * 0.6f, center = Offset(x - s * 0.15f, y - s * 0.2f))
        drawPath(
            path = createPolygonPath(x, y, s * 1.1f, drop.rotation, 6),
            color = glow.copy(alpha = 0.6f),
            style = Stroke(width = dpToPx(this, 2f))
        )

        // labelPaint is shared with drawBonusBlock; each sets its own text size before drawing.
        val textPaint = HeaderPaints.labelPaint.apply {
            textSize = drop.size * 0.55f
        }
        drawContext.canvas.nativeCanvas.drawText(
            drop.type.icon, x, y + drop.size * 0.2f,
            textPaint
        )
    }

    /**
     * Degrees-to-radians factor used by the path builders.
     */
    private const val DEG_TO_RAD = 0.0174533f
    // The same draws with the canvas passed first, as the pieces above and the field's draw loop
    // (CompositeLambda) call them; and the path builders with the canvas as receiver.
    fun dpToPx(scope: DrawScope, dp: Float): Float = scope.dpToPx(dp)

    /**
     * Forwards to the top-level DrawScope.drawArmor.
     */
    fun drawArmor(scope: DrawScope, block: Block, bx: Float, by: Float, unit: Float) = scope.drawArmor(block, bx, by, unit)

    @JvmName("drawBlockWobbleOn")
    fun drawBlockWobble(scope: DrawScope, block: Block, centerX: Float, centerY: Float, radius: Float, wobbleIntensity: Float) =
        scope.drawBlockWobble(block, centerX, centerY, radius, wobbleIntensity)

    @JvmName("drawBlockStatusOn")
    fun drawBlockStatus(scope: DrawScope, block: Block, x: Float, y: Float, r: Float) = scope.drawBlockStatus(block, x, y, r)

    /**
     * Kotlin callers still write createWavePath; only the JVM name differs.
     */
    @JvmName("createWavePathIn")
    fun DrawScope.createWavePath(baseY: Float, amplitude: Float, offset: Float, phase: Float, secondaryPhase: Float): Path =
        createWavePath(this, baseY, amplitude, offset, phase, secondaryPhase)

    @JvmName("createMountainPathIn")
    fun DrawScope.createMountainPath(height: Float, peakCount: Int, amplitude: Float, phase: Float): Path =
        createMountainPath(this, height, peakCount, amplitude, phase)

    @JvmName("drawBackdropOn")
    fun drawBackdrop(scope: DrawScope, engine: GameEngine, backdrop: GameBackdrop) = scope.drawBackdrop(engine, backdrop)

    @JvmName("drawPowerUpDropOn")
    fun drawPowerUpDrop(scope: DrawScope, drop: PowerUpDrop) = scope.drawPowerUpDrop(drop)

    @JvmName("drawCoinOn")
    fun drawCoin(scope: DrawScope, coin: Coin) = scope.drawCoin(coin)

    @JvmName("drawBlockOn")
    fun drawBlock(scope: DrawScope, block: Block, engine: GameEngine, highlighted: Boolean) = scope.drawBlock(block, engine, highlighted)

    @JvmName("drawBallOn")
    fun drawBall(scope: DrawScope, ball: Ball, manager: SkinManager) = scope.drawBall(ball, manager)

    @JvmName("drawExplosionOn")
    fun drawExplosion(scope: DrawScope, explosion: Explosion) = scope.drawExplosion(explosion)

    @JvmName("drawParticleOn")
    fun drawParticle(scope: DrawScope, particle: Particle) = scope.drawParticle(particle)

    @JvmName("drawCannonOn")
    fun drawCannon(scope: DrawScope, engine: GameEngine, skinManager: SkinManager) = scope.drawCannon(engine, skinManager)

    /** The measured size packed as FieldSizeListener reads it: width in the high 32 bits, height in the low. */
    @JvmStatic
    fun packedSize(size: Any?): Long = (size as IntSize).let { (it.width.toLong() shl 32) or (it.height.toLong() and 0xFFFFFFFFL) }
}

// The backdrop's layers and scene under the names the landscape code reads.
private val GameBackdrop.farHills get() = farTerrain
private val GameBackdrop.midHills get() = midTerrain
private val GameBackdrop.nearHills get() = nearTerrain
private val GameBackdrop.biome get() = motif

/**
 * Multiplies by the scope's density: 16 dp on a density-3 screen gives 48 px.
 */
fun DrawScope.dpToPx(dp: Float): Float = dp * density

/**
 * Draws armor as four corner brackets around the block centre and a lower arc for the remaining
 * armor; the brackets spread outward as armor is lost.
 */
fun DrawScope.drawArmor(block: Block, bx: Float, by: Float, unit: Float) {
    if (!block.hasArmor || block.armorHp <= 0) return
    val col = Color(0xFFB8C4D0)
    // Damage fraction with maxHp floored at one: armorHp 1 of 4 gives 0.75, placing the bracket
    // corners 0.235 units from the centre.
    val dmgFrac = 1f - (block.armorHp.toFloat() / maxOf(1, block.armorMaxHp))
    val cutFrac = (0.16f + dmgFrac.coerceIn(0f, 0.9f) * 0.10f) * unit
    val bracketLen = unit * 0.34f
    val sw = dpToPx(2.2f)
    // The four sign pairs give the four corners; each bracket's two arms point back toward the
    // block's centre lines.
    for (sx in intArrayOf(-1, 1)) for (sy in intArrayOf(-1, 1)) {
        val ax = bx + sx * cutFrac
        val ay = by + sy * cutFrac
        drawLine(col.copy(alpha = 0.85f), Offset(ax, ay), Offset(ax - sx * bracketLen, ay), sw)
        drawLine(col.copy(alpha = 0.85f), Offset(ax, ay), Offset(ax, ay - sy * bracketLen), sw)
    }
    if (block.armorHp > 0) {
        // The remaining fraction is floored at 8% so nearly spent armor still shows a sliver: 1 of
        // 4 gives a 35° arc starting at 200°.
        val frac = (block.armorHp.toFloat() / maxOf(1, block.armorMaxHp)).coerceIn(0.08f, 1f)
        drawArc(
            color      = col.copy(alpha = 0.9f),
            startAngle = 200f,
            sweepAngle = 140f * frac,
            useCenter  = false,
            topLeft    = Offset(bx - unit * 0.55f, by + unit * 0.30f),
            size       = Size(unit * 1.1f, unit * 1.1f),
            style      = Stroke(width = dpToPx(2.4f)),
        )
    }
}
