/*
 * Draws one ball sprite onto a Compose DrawScope. It picks a recipe from the visual's form and
 * layers circles, paths, arcs and gradients from back to front. Each branch scales its offsets and
 * sizes by radius, so the sprite grows evenly around center. Several forms animate from phase:
 * star and crystal rotation, spike and shuriken spin, a coin turning, flicker and blinking lights.
 * heartPath and starPath build outlines for the HEART and STAR branches, and BallSpriteDrawer
 * forwards a call that takes an explicit DrawScope to the extension function. Paths and brushes
 * are rebuilt on each call, so the caller animates simply by redrawing with a new phase.
 */
package app.theme

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Draws the sprite of the ball described by [visual] around [center].
 */
fun DrawScope.drawBallSprite(
    visual: BallVisual,
    center: Offset,
    radius: Float,
    phase: Float
) {
    // Radii of half a pixel or less return before anything is drawn, including the glow. This
    // means a zero or negative radius never reaches the gradient brushes, whose radii are all
    // multiples of radius.
    if (radius <= 0.5f) return
    val cx = center.x
    val cy = center.y
    // The three base colors are made fully opaque here, and branches that want translucency
    // reapply alpha with copy. Any alpha stored in the visual therefore survives only where
    // visual.primary or visual.secondary is used without copy, as in the CANNONBALL gradient.
    val main = visual.primary.copy(alpha = 1f)
    val hi = visual.primaryHighlight.copy(alpha = 1f)
    val sh = visual.secondaryShadow.copy(alpha = 1f)
    // Soft outer glow shared by every ball.
    drawCircle(
        color = visual.glow.copy(alpha = 0.30f),
        radius = radius * 1.75f,
        center = center
    )
    // One branch is chosen by form and paints over the shared glow; within a branch, later draw
    // calls cover earlier ones. The glow reaches 1.75 radii, so every sprite covers more than
    // radius, e.g. a 35-pixel circle at radius 20.
    when (visual.form) {

        BallType.ORB -> {
            // The gradient is centred up and to the left and extends 1.55 radii, so the highlight
            // color sits upper left and the shadow color shows only near the lower right rim. With
            // radius 20, its center is at (cx−6.4, cy−7.2).
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(hi, main, sh),
                    center = Offset(cx - radius * 0.32f, cy - radius * 0.36f),
                    radius = radius * 1.55f
                ),
                radius = radius,
                center = center
            )
            // The specular spot is drawn after the gradient so it stays on top, at nearly the same
            // point as the gradient's center.
            drawCircle(
                color = Color.White.copy(alpha = 0.55f),
                radius = radius * 0.26f,
                center = Offset(cx - radius * 0.34f, cy - radius * 0.38f)
            )
        }

        BallType.GEM -> {
            // w is the half-width at the shoulders, 0.3 radii above center. The outline runs top
            // point, right shoulder, right base, left base, left shoulder, so the flat base at 0.8
            // radii below (half-width 0.52) is narrower than the shoulders (0.78).
            val w = radius * 0.78f
            val dia = Path().apply {
                moveTo(cx, cy - radius)
                lineTo(cx + w, cy - radius * 0.3f)
                lineTo(cx + radius * 0.52f, cy + radius * 0.8f)
                lineTo(cx - radius * 0.52f, cy + radius * 0.8f)
                lineTo(cx - w, cy - radius * 0.3f)
                close()
            }
            drawPath(dia, main)
            // Each facet is the triangle from the top point down one outer edge to its base
            // corner, reusing the outline's vertices. A middle wedge keeps the base color, between
            // the lighter left tint and the darker right tint.
            val facetL = Path().apply {
                moveTo(cx, cy - radius)
                lineTo(cx - w, cy - radius * 0.3f)
                lineTo(cx - radius * 0.52f, cy + radius * 0.8f)
                close()
            }
            drawPath(facetL, hi.copy(alpha = 0.75f))
            val facetR = Path().apply {
                moveTo(cx, cy - radius)
                lineTo(cx + w, cy - radius * 0.3f)
                lineTo(cx + radius * 0.52f, cy + radius * 0.8f)
                close()
            }
            drawPath(facetR, sh.copy(alpha = 0.8f))
            // This light triangle spans from 0.48 to 0.1 radii above center and is drawn after
            // both facets, so it tints over them.
            val top = Path().apply {
                moveTo(cx, cy - radius * 0.48f)
                lineTo(cx + radius * 0.42f, cy - radius * 0.1f)
                lineTo(cx - radius * 0.42f, cy - radius * 0.1f)
                close()
            }
            drawPath(top, Color.White.copy(alpha = 0.42f))
            // The outline reuses dia after all the fills so the edge sits on top; its width scales
            // with radius, e.g. 1.2 px at radius 20.
            drawPath(dia, Color.White.copy(alpha = 0.2f), style = Stroke(width = radius * 0.06f))
        }

        BallType.STAR -> {
            // phase is passed as starPath's rotation, so the star's points turn as phase changes.
            val star = starPath(center, radius, phase)
            drawPath(star, visual.glow.copy(alpha = 0.35f))
            drawPath(star, main)
            drawPath(star, Color.White.copy(alpha = 0.28f), style = Stroke(width = radius * 0.09f))
            // A radial fade from near-white at the center to transparent main at 0.62 radii gives
            // the star a bright core with no hard edge.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color.White.copy(alpha = 0.9f), main.copy(alpha = 0f)),
                    center = center,
                    radius = radius * 0.62f
                ),
                radius = radius * 0.62f,
                center = center
            )
        }

        BallType.SPIKED -> {
            for (i in 0 until 8) {
                // Eight spikes are spaced 0.7854 radians apart (8 × 0.7854 ≈ 6.2832, one full
                // turn) and shifted by phase. Each is a triangle from a tip at 1.34 radii to two
                // base points at 0.42 radii, 0.3 radians either side of the spike's angle.
                val ang = i * 0.7854f + phase
                val tip = Path().apply {
                    moveTo(
                        cx + radius * 1.34f * cos(ang),
                        cy + radius * 1.34f * sin(ang)
                    )
                    lineTo(
                        cx + radius * 0.42f * cos(ang + 0.3f),
                        cy + radius * 0.42f * sin(ang + 0.3f)
                    )
                    lineTo(
                        cx + radius * 0.42f * cos(ang - 0.3f),
                        cy + radius * 0.42f * sin(ang - 0.3f)
                    )
                    close()
                }
                // Spikes are drawn before the body, so the body circle hides their inner bases and
                // only the parts beyond one radius stay visible.
                drawPath(tip, sh)
            }
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(hi, main, sh),
                    center = Offset(cx - radius * 0.3f, cy - radius * 0.34f),
                    radius = radius * 1.5f
                ),
                radius = radius,
                center = center
            )
            // The ring stroke at 1.18 radii lies between the body edge and the spike tips, so it
            // crosses every spike.
            drawCircle(
                color = visual.glow.copy(alpha = 0.5f),
                radius = radius * 1.18f,
                center = center,
                style = Stroke(width = radius * 0.07f)
            )
            drawCircle(
                color = Color.White.copy(alpha = 0.3f),
                radius = radius * 0.24f,
                center = Offset(cx - radius * 0.32f, cy - radius * 0.36f)
            )
        }

        BallType.CANNONBALL -> {
            // The drop shadow is offset 0.08 radii right and 0.10 down. It is drawn first, so the
            // body leaves only a sliver of it showing on the lower right.
            drawCircle(
                color = Color.Black.copy(alpha = 0.30f),
                radius = radius,
                center = Offset(cx + radius * 0.08f, cy + radius * 0.10f)
            )
            // This gradient uses the raw primary and secondary, so their stored alpha is kept for
            // the first and last stops, while the middle stop is the opaque main.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(visual.primary, main, visual.secondary),
                    center = Offset(cx - radius * 0.34f, cy - radius * 0.38f),
                    radius = radius * 1.5f
                ),
                radius = radius,
                center = center
            )
            // The rim stroke is a fifth of the radius wide and centred on the edge, so half of it
            // falls outside the body and the sprite reaches 1.1 radii.
            drawCircle(
                color = visual.secondary.copy(alpha = 0.85f),
                radius = radius,
                center = center,
                style = Stroke(width = radius * 0.20f)
            )
            drawCircle(
                color = Color.White.copy(alpha = 0.34f),
                radius = radius * 0.30f,
                center = Offset(cx - radius * 0.36f, cy - radius * 0.40f)
            )
        }

        BallType.FLAME -> {
            // outer is a fixed casing color that ignores the visual. The body is only 0.86 radii,
            // leaving room for the curved tip drawn above it.
            val outer = Color(0xFF1C1917).copy(alpha = 1f)
            drawCircle(color = outer, radius = radius * 0.86f, center = center)
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(hi.copy(alpha = 1f), main.copy(alpha = 0.85f), outer.copy(alpha = 1f)),
                    center = Offset(cx - radius * 0.3f, cy - radius * 0.3f),
                    radius = radius * 1.2f
                ),
                radius = radius * 0.86f,
                center = center
            )
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color.White.copy(alpha = 0.9f), hi.copy(alpha = 0f)),
                    center = center, radius = radius * 0.62f
                ),
                radius = radius * 0.62f,
                center = center
            )
            // travel is three times phase. Its sine moves both the control point and the end of
            // the curved tip by up to 0.1 radii, so the tip sways.
            val travel = phase * 3f
            // The tip starts 0.2 radii right of center and 0.8 above it, just inside the
            // 0.86-radius body, so the stroke appears to grow out of the ball's top.
            val tipX = cx + radius * 0.2f
            val tipY = cy - radius * 0.8f
            val flameTip = Path().apply {
                moveTo(tipX, tipY)
                quadraticTo(
                    tipX + radius * 0.45f, tipY - radius * 0.35f + radius * 0.1f * sin(travel),
                    tipX + radius * 0.28f, tipY - radius * 0.68f + radius * 0.1f * sin(travel)
                )
            }
            drawPath(flameTip, Color(0xFFD6D3D1).copy(alpha = 1f),
                style = Stroke(width = radius * 0.11f, cap = StrokeCap.Round))
            // The soft halo and the solid white dot both sit on the curve's end point, recomputed
            // with the same expression as the path. Changing one expression without the others
            // would detach them.
            drawCircle(
                color = Color(0xFFFFF3C4).copy(alpha = 0.45f),
                radius = radius * 0.42f,
                center = Offset(tipX + radius * 0.28f, tipY - radius * 0.68f + radius * 0.1f * sin(travel))
            )
            drawCircle(
                color = Color.White.copy(alpha = 1f),
                radius = radius * 0.17f,
                center = Offset(tipX + radius * 0.28f, tipY - radius * 0.68f + radius * 0.1f * sin(travel))
            )
        }

        BallType.CRYSTAL -> {
            val crystal = Path()
            for (i in 0 until 6) {
                // Six vertices are spaced 1.0472 radians apart (6 × 1.0472 ≈ 6.2832) on a circle
                // of one radius. Subtracting 1.5708 puts vertex 0 straight up when phase is zero,
                // since sin(−1.5708) = −1 and canvas y grows downward.
                val ang = i * 1.0472f + phase - 1.5708f
                val px = cx + radius * cos(ang)
                val py = cy + radius * sin(ang)
                // The first vertex starts the subpath and the rest extend it; close() afterwards
                // adds the sixth edge back to vertex 0.
                if (i == 0) crystal.moveTo(px, py) else crystal.lineTo(px, py)
            }
            crystal.close()
            drawPath(crystal, visual.glow.copy(alpha = 0.3f))
            // The linear gradient runs along the bounding square's diagonal from upper left to
            // lower right, matching the light direction of the round forms.
            drawPath(
                crystal,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - radius, cy - radius),
                    end = Offset(cx + radius, cy + radius)
                )
            )
            // The inner hexagon reuses the same angles at 0.52 radii, so its vertices line up with
            // the outer ones and turn with them.
            val inner = Path()
            for (i in 0 until 6) {
                val ang = i * 1.0472f + phase - 1.5708f
                val px = cx + radius * 0.52f * cos(ang)
                val py = cy + radius * 0.52f * sin(ang)
                if (i == 0) inner.moveTo(px, py) else inner.lineTo(px, py)
            }
            inner.close()
            drawPath(inner, Color.White.copy(alpha = 0.3f))
            drawPath(crystal, Color.White.copy(alpha = 0.35f), style = Stroke(width = radius * 0.07f))
        }

        BallType.HEART -> {
            // The heart ignores phase, so this form never animates.
            val heart = heartPath(radius, center)
            drawPath(heart, visual.glow.copy(alpha = 0.32f))
            drawPath(
                heart,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - radius, cy - radius),
                    end = Offset(cx + radius, cy + radius)
                )
            )
            // The highlight sits 0.34 radii left and 0.3 up, over the left lobe of the heart.
            drawCircle(
                color = Color.White.copy(alpha = 0.5f),
                radius = radius * 0.19f,
                center = Offset(cx - radius * 0.34f, cy - radius * 0.3f)
            )
        }

        BallType.DIAMOND -> {
            // The outline has a flat top 0.88 radii wide at 0.52 above center, widens to a full
            // radius at the shoulder just below center, then narrows to a point one radius below.
            // With radius 20, the top edge runs from cx−8.8 to cx+8.8 at cy−10.4.
            val topY = cy - radius * 0.52f
            val shoulderY = cy + radius * 0.04f
            val halfTopW = radius * 0.44f
            val diamond = Path().apply {
                moveTo(cx - halfTopW, topY)
                lineTo(cx + halfTopW, topY)
                lineTo(cx + radius, shoulderY)
                lineTo(cx, cy + radius)
                lineTo(cx - radius, shoulderY)
                close()
            }
            drawPath(diamond, visual.glow.copy(alpha = 0.34f))
            drawPath(
                diamond,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - radius, topY),
                    end = Offset(cx + radius, cy + radius)
                )
            )
            // side is −1 for the left facet and +1 for the right, mirroring one triangle; the left
            // takes the highlight tint and the right the shadow tint.
            for (side in listOf(-1, 1)) {
                val facet = Path().apply {
                    moveTo(cx + side * halfTopW, topY)
                    lineTo(cx + side * radius, shoulderY)
                    lineTo(cx, shoulderY)
                    close()
                }
                drawPath(facet, (if (side < 0) hi else sh).copy(alpha = 0.45f))
            }
            // The crown is a trapezoid standing on the flat top edge. It rises 0.16 radii and
            // narrows to 72% of the top's width, so it extends above the diamond outline.
            val crown = Path().apply {
                moveTo(cx - halfTopW, topY)
                lineTo(cx + halfTopW, topY)
                lineTo(cx + halfTopW * 0.72f, topY - radius * 0.16f)
                lineTo(cx - halfTopW * 0.72f, topY - radius * 0.16f)
                close()
            }
            drawPath(crown, Color.White.copy(alpha = 0.5f))
            drawPath(diamond, Color.White.copy(alpha = 0.28f), style = Stroke(width = radius * 0.06f))
        }

        BallType.RINGED -> {
            // The ring is an ellipse 2.64 radii wide and 0.64 tall, drawn in two halves in a frame
            // rotated −22 degrees about center. With radius 20, its box is 52.8 by 12.8.
            val ellipseW = radius * 1.32f
            val ellipseH = radius * 0.32f
            val topLeft = Offset(cx - ellipseW, cy - ellipseH)
            val ellipseSize = Size(ellipseW * 2f, ellipseH * 2f)
            val stroke = Stroke(width = radius * 0.13f)
            drawCircle(
                color = visual.glow.copy(alpha = 0.3f),
                radius = radius,
                center = center
            )
            // Back half of ring (hidden behind planet)
            withTransform({ rotate(-22f, pivot = center) }) {
                // The arc from 180 to 360 degrees is the upper half of the ellipse in the rotated
                // frame. It is drawn before the planet, so the opaque planet covers the part
                // inside its circle.
                drawArc(
                    color = visual.glow.copy(alpha = 0.55f),
                    startAngle = 180f, sweepAngle = 180f, useCenter = false,
                    topLeft = topLeft, size = ellipseSize, style = stroke
                )
            }
            // The gradient center reuses ellipseH (0.32 radii) as its horizontal offset, which
            // lands near the upper-left spot used by the other round forms.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(hi, main, sh),
                    center = Offset(cx - ellipseH, cy - radius * 0.36f),
                    radius = radius * 1.55f
                ),
                radius = radius,
                center = center
            )
            // Planet stripes
            for (i in 1..2) {
                // For i = 1 and 2, the stripe rows sit 0.21 radii above and below center. hx is
                // the half-chord of the planet at that height, so each stripe spans the planet's
                // width there; radius 20 gives offsets of ±4.2 and hx ≈ 19.55.
                val y = cy + (i - 1.5f) * radius * 0.42f
                val hx = sqrt(max(0f, radius * radius - (y - cy) * (y - cy)))
                if (hx > 0f) {
                    // With useCenter and a 0 to 180 degree sweep, each stripe is the filled lower
                    // half of a thin ellipse 0.18 radii tall, so it reads as a curved band.
                    drawArc(
                        color = visual.secondary.copy(alpha = 0.30f),
                        startAngle = 0f, sweepAngle = 180f, useCenter = true,
                        topLeft = Offset(cx - hx, y - radius * 0.09f),
                        size = Size(hx * 2f, radius * 0.18f)
                    )
                }
            }
            // Front half of ring (over planet)
            withTransform({ rotate(-22f, pivot = center) }) {
                // The 0 to 180 degree arc is the lower half of the ellipse. It is drawn after the
                // planet and stripes so it crosses in front of them, at a stronger alpha than the
                // back half.
                drawArc(
                    color = visual.glow.copy(alpha = 0.95f),
                    startAngle = 0f, sweepAngle = 180f, useCenter = false,
                    topLeft = topLeft, size = ellipseSize, style = stroke
                )
            }
            drawCircle(
                color = Color.White.copy(alpha = 0.4f),
                radius = radius * 0.24f,
                center = Offset(cx - radius * 0.34f, cy - radius * 0.38f)
            )
        }

        BallType.SWIRL -> {
            // Swirl drawn as an outward spiral stroke.
            drawCircle(
                color = visual.glow.copy(alpha = 0.3f),
                radius = radius,
                center = center
            )
            // The sweep gradient ends with the same color it starts with, so the colors meet
            // without a jump where the sweep wraps around.
            drawCircle(
                brush = Brush.sweepGradient(
                    colors = listOf(hi, main, sh, hi),
                    center = center
                ),
                radius = radius * 0.94f,
                center = center
            )
            val swirlPath = Path()
            // first marks the point that starts the subpath. The path is never closed, so the
            // stroke keeps two free ends instead of joining the spiral's inner and outer points.
            var first = true
            val turns = 2.6f
            val steps = 46
            // The spiral is sampled at 47 points (0..46 inclusive), and t runs from 0 to 1. The
            // angle advances 2.6 turns from phase, and the distance grows linearly from 0.12 to
            // 0.92 radii; step 23 gives t = 0.5, 1.3 turns and 0.52 radii.
            for (step in 0..steps) {
                val t = step / steps.toFloat()
                val ang = phase + t * turns * 6.2832f
                val rr = radius * (0.12f + 0.8f * t)
                val px = cx + cos(ang) * rr
                val py = cy + sin(ang) * rr
                if (first) { swirlPath.moveTo(px, py); first = false } else swirlPath.lineTo(px, py)
            }
            drawPath(
                swirlPath,
                Color.White.copy(alpha = 0.34f),
                style = Stroke(width = radius * 0.1f, cap = StrokeCap.Round)
            )
            drawCircle(color = Color.White.copy(alpha = 0.45f), radius = radius * 0.14f, center = center)
        }

        BallType.BOLT -> {
            val w = radius * 0.86f
            val h = radius * 1.72f
            val bolt = Path().apply {
                // The bolt is a six-point zigzag. w = 0.86 and h = 1.72 radii, so its points span
                // 0.86 radii above to 0.86 below center, and about 0.40 left to 0.50 right of it.
                moveTo(cx + w * 0.34f, cy - h * 0.5f)
                lineTo(cx - w * 0.46f, cy + h * 0.06f)
                lineTo(cx - w * 0.02f, cy + h * 0.06f)
                lineTo(cx - w * 0.22f, cy + h * 0.5f)
                lineTo(cx + w * 0.58f, cy - h * 0.10f)
                lineTo(cx + w * 0.12f, cy - h * 0.10f)
                close()
            }
            drawPath(bolt, visual.glow.copy(alpha = 0.38f))
            drawPath(
                bolt,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - w, cy - h * 0.5f),
                    end = Offset(cx + w, cy + h * 0.5f)
                )
            )
            // Inner highlight along the bolt.
            val spark = Path().apply {
                // The spark repeats the bolt's vertex order with coefficients pulled toward
                // center, giving a narrower white copy over the gradient fill.
                moveTo(cx + w * 0.26f, cy - h * 0.40f)
                lineTo(cx - w * 0.34f, cy + h * 0.04f)
                lineTo(cx - w * 0.02f, cy + h * 0.04f)
                lineTo(cx - w * 0.16f, cy + h * 0.40f)
                lineTo(cx + w * 0.44f, cy - h * 0.12f)
                lineTo(cx + w * 0.10f, cy - h * 0.12f)
                close()
            }
            drawPath(spark, Color.White.copy(alpha = 0.72f))
        }

        BallType.COIN -> {
            // squash imitates the coin turning. abs(sin(phase × 1.6)) runs 0 to 1, so squash runs
            // 0.22 to 1 and scales only the horizontal radius; a sine of 0.5 gives squash 0.61 and
            // rx = 0.61 radii.
            val squash = 0.22f + 0.78f * abs(sin(phase * 1.6f))
            val rx = radius * squash.coerceAtLeast(0.12f)
            drawCircle(color = visual.glow.copy(alpha = 0.32f), radius = radius * 1.05f, center = center)
            // Edge of coin (darker rim)
            drawOval(
                color = visual.secondary.copy(alpha = 0.85f),
                topLeft = Offset(cx - rx, cy - radius),
                size = Size(rx * 2f, radius * 2f)
            )
            // The face is 88% of the rim ellipse in both directions, leaving a band of the darker
            // rim color around it; its gradient center follows rx, so the shine narrows with the
            // coin.
            drawOval(
                brush = Brush.radialGradient(
                    colors = listOf(hi, main, sh),
                    center = Offset(cx - rx * 0.35f, cy - radius * 0.35f),
                    radius = radius * 1.4f
                ),
                topLeft = Offset(cx - rx * 0.88f, cy - radius * 0.88f),
                size = Size(rx * 1.76f, radius * 1.76f)
            )
            // Engraved ring
            drawOval(
                color = visual.secondary.copy(alpha = 0.55f),
                topLeft = Offset(cx - rx * 0.7f, cy - radius * 0.7f),
                size = Size(rx * 1.4f, radius * 1.4f),
                style = Stroke(width = radius * 0.10f)
            )
            // Engraving when facing front
            if (squash > 0.45f) {
                // The mark is drawn only when squash is above 0.45, when the face is wide enough.
                // Its half-width is 0.22 rx, so it narrows along with the face.
                val engraving = Path().apply {
                    moveTo(cx, cy - radius * 0.34f)
                    lineTo(cx + rx * 0.22f, cy - radius * 0.04f)
                    lineTo(cx, cy + radius * 0.34f)
                    lineTo(cx - rx * 0.22f, cy - radius * 0.04f)
                    close()
                }
                drawPath(engraving, Color.White.copy(alpha = 0.55f))
            }
        }

        BallType.SHIELD -> {
            // The outline has a flat top 0.82 h above center and straight sides down to just below
            // center, then two mirrored cubics meet at a point h below center. With w = 0.86 and h
            // = 1.1 radii, that point sits 1.1 radii down.
            val w = radius * 0.86f
            val h = radius * 1.1f
            val shield = Path().apply {
                moveTo(cx - w, cy - h * 0.82f)
                lineTo(cx + w, cy - h * 0.82f)
                lineTo(cx + w, cy + h * 0.02f)
                cubicTo(
                    cx + w, cy + h * 0.72f,
                    cx + w * 0.42f, cy + h * 0.92f,
                    cx, cy + h
                )
                cubicTo(
                    cx - w * 0.42f, cy + h * 0.92f,
                    cx - w, cy + h * 0.72f,
                    cx - w, cy + h * 0.02f
                )
                close()
            }
            drawPath(shield, visual.glow.copy(alpha = 0.34f))
            drawPath(
                shield,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - w, cy - h),
                    end = Offset(cx + w, cy + h)
                )
            )
            // The band shares the outline's top corners and runs from 0.82 h to 0.4 h above
            // center, lightened with translucent white.
            val chief = Path().apply {
                moveTo(cx - w, cy - h * 0.82f)
                lineTo(cx + w, cy - h * 0.82f)
                lineTo(cx + w, cy - h * 0.4f)
                lineTo(cx - w, cy - h * 0.4f)
                close()
            }
            drawPath(chief, Color.White.copy(alpha = 0.42f))
            drawPath(shield, Color.White.copy(alpha = 0.3f), style = Stroke(width = radius * 0.06f))
        }

        BallType.SHURIKEN -> {
            val blades = 4
            val spin = phase * 2.2f
            val star4 = Path()
            for (i in 0 until blades) {
                // Four blades sit 1.5708 radians apart and turn at 2.2 times phase. For each
                // blade, the path moves or lines to a tip at 1.18 radii, then curves out to a
                // point at 0.3 radii and back to the same tip. Control points lie at 0.42 radii,
                // 0.42 radians either side.
                val ang = i * 1.5708f + spin
                val tipR = radius * 1.18f
                val inR = radius * 0.42f
                val tx = cx + tipR * cos(ang)
                val ty = cy + tipR * sin(ang)
                val ix1 = cx + inR * cos(ang + 0.42f)
                val iy1 = cy + inR * sin(ang + 0.42f)
                val ix2 = cx + inR * cos(ang - 0.42f)
                val iy2 = cy + inR * sin(ang - 0.42f)
                // Curved edge approximated by a bezier sweep
                if (i == 0) star4.moveTo(tx, ty) else star4.lineTo(tx, ty)
                val cx1 = cx + radius * 0.3f * cos(ang + 0.9f)
                val cy1 = cy + radius * 0.3f * sin(ang + 0.9f)
                star4.quadraticTo(ix1, iy1, cx1, cy1)
                star4.quadraticTo(ix2, iy2, tx, ty)
            }
            star4.close()
            drawPath(star4, visual.glow.copy(alpha = 0.30f))
            drawPath(
                star4,
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - radius, cy - radius),
                    end = Offset(cx + radius, cy + radius)
                )
            )
            // The dark hub is covered by a radial fade from near-white to transparent that reaches
            // slightly farther (0.34 against 0.30 radii), so the hub shows as a shaded ring around
            // a bright center.
            drawCircle(color = sh, radius = radius * 0.30f, center = center)
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color.White.copy(alpha = 0.95f), hi.copy(alpha = 0f)),
                    center = center, radius = radius * 0.34f
                ),
                radius = radius * 0.34f,
                center = center
            )
        }

        BallType.ROCKET -> {
            // The body spans from 0.75 bodyH above center to 0.25 below it. Its horizontal corner
            // radius equals the half-width bodyW, so the top and bottom are rounded across the
            // full width.
            val bodyW = radius * 0.52f
            val bodyH = radius * 1.05f
            // Body
            drawRoundRect(
                brush = Brush.linearGradient(
                    colors = listOf(hi, main),
                    start = Offset(cx - bodyW, cy - bodyH * 0.75f),
                    end = Offset(cx + bodyW, cy + bodyH * 0.3f)
                ),
                topLeft = Offset(cx - bodyW, cy - bodyH * 0.75f),
                size = Size(bodyW * 2f, bodyH),
                cornerRadius = CornerRadius(bodyW, bodyW * 0.7f)
            )
            // Nose cone
            val nose = Path().apply {
                // The nose base sits at 0.72 bodyH, just below the body's top, so the two overlap.
                // The control point at 1.45 bodyH puts the apex at 1.085 bodyH above center (0.25
                // × 0.72 + 0.5 × 1.45 + 0.25 × 0.72).
                moveTo(cx - bodyW, cy - bodyH * 0.72f)
                quadraticTo(cx, cy - bodyH * 1.45f, cx + bodyW, cy - bodyH * 0.72f)
                close()
            }
            drawPath(nose, sh)
            // Fins
            for (side in listOf(-1, 1)) {
                val fin = Path().apply {
                    // side mirrors the fin. Each fin starts on the body at 0.85 bodyW and reaches
                    // out to 1.55 bodyW, so it sticks out past the body's side.
                    moveTo(cx + side * bodyW * 0.85f, cy + bodyH * 0.05f)
                    lineTo(cx + side * bodyW * 1.55f, cy + bodyH * 0.55f)
                    lineTo(cx + side * bodyW * 0.9f, cy + bodyH * 0.5f)
                    close()
                }
                drawPath(fin, visual.secondary.copy(alpha = 0.9f))
            }
            // Flickering exhaust
            val flicker = 0.75f + 0.25f * abs(sin(phase * 9f))
            // flicker runs 0.75 to 1 and changes quickly (phase × 9). It lengthens the exhaust,
            // moving the outer control point from 1.125 to 1.25 bodyH below center and the core's
            // from 0.8625 to 0.95. Both start at 0.28 bodyH, just below the body's bottom at 0.25.
            val exhaust = Path().apply {
                moveTo(cx - bodyW * 0.55f, cy + bodyH * 0.28f)
                quadraticTo(cx, cy + bodyH * (0.75f + 0.5f * flicker),
                    cx + bodyW * 0.55f, cy + bodyH * 0.28f)
                close()
            }
            drawPath(exhaust, visual.glow.copy(alpha = 0.75f))
            val exhaustCore = Path().apply {
                moveTo(cx - bodyW * 0.25f, cy + bodyH * 0.28f)
                quadraticTo(cx, cy + bodyH * (0.6f + 0.35f * flicker),
                    cx + bodyW * 0.25f, cy + bodyH * 0.28f)
                close()
            }
            drawPath(exhaustCore, Color.White.copy(alpha = 0.85f))
            // Window
            drawCircle(Color.White.copy(alpha = 0.75f), bodyW * 0.38f, Offset(cx, cy - bodyH * 0.25f))
            // A smaller secondary disk over the white one leaves a white frame 0.14 bodyW wide
            // around the window.
            drawCircle(visual.secondary.copy(alpha = 0.85f), bodyW * 0.24f, Offset(cx, cy - bodyH * 0.25f))
        }

        BallType.SKULL -> {
            // The cranium is a rounded rectangle from h above center to 0.25 h below, with corners
            // of 0.9 w so its top reads as a dome. The jaw drawn next overlaps its lower edge and
            // reaches 0.77 h below center.
            val w = radius * 0.92f
            val h = radius * 0.98f
            drawRoundRect(
                brush = Brush.linearGradient(
                    colors = listOf(hi, main, sh),
                    start = Offset(cx - w, cy - h),
                    end = Offset(cx + w, cy + h * 0.6f)
                ),
                topLeft = Offset(cx - w, cy - h),
                size = Size(w * 2f, h * 1.25f),
                cornerRadius = CornerRadius(w * 0.9f, w * 0.9f)
            )
            // Jaw
            drawRoundRect(
                color = main.copy(alpha = 1f),
                topLeft = Offset(cx - w * 0.5f, cy + h * 0.22f),
                size = Size(w, h * 0.55f),
                cornerRadius = CornerRadius(w * 0.28f, w * 0.28f)
            )
            // Dark eye sockets
            for (side in listOf(-1, 1)) {
                // Each socket is 0.42 w wide and centred at ±0.42 w; subtracting 0.21 w, half its
                // width, gives the top-left corner.
                drawOval(
                    color = Color(0xFF141210).copy(alpha = 0.92f),
                    topLeft = Offset(cx + side * w * 0.42f - w * 0.21f, cy - h * 0.52f),
                    size = Size(w * 0.42f, h * 0.50f)
                )
            }
            // Nose
            val nose = Path().apply {
                moveTo(cx, cy - h * 0.02f)
                lineTo(cx + w * 0.12f, cy + h * 0.18f)
                lineTo(cx - w * 0.12f, cy + h * 0.18f)
                close()
            }
            drawPath(nose, Color(0xFF141210).copy(alpha = 0.92f))
            // Teeth separators
            for (i in 0..2) {
                // The three separators sit at −0.36 w, 0 and +0.36 w. They run from 0.26 h to 0.72
                // h below center, inside the jaw's 0.22 to 0.77 h span.
                val tx = cx - w * 0.36f + i * (w * 0.36f)
                drawLine(
                    color = sh.copy(alpha = 0.8f),
                    start = Offset(tx, cy + h * 0.26f),
                    end = Offset(tx, cy + h * 0.72f),
                    strokeWidth = radius * 0.045f
                )
            }
        }

        BallType.UFO -> {
            val saucerW = radius * 1.15f
            val saucerH = radius * 0.42f
            // Dome
            val dome = Path().apply {
                // The dome is a cubic from 0.5 radii left to 0.5 right of center, both ends 0.4
                // saucerH up, with both control points 1.05 radii up. It is drawn first, so the
                // saucer ovals cover its base.
                moveTo(cx - radius * 0.5f, cy - saucerH * 0.4f)
                cubicTo(
                    cx - radius * 0.5f, cy - radius * 1.05f,
                    cx + radius * 0.5f, cy - radius * 1.05f,
                    cx + radius * 0.5f, cy - saucerH * 0.4f
                )
                close()
            }
            // The apex of the curve is a quarter of the base height plus three quarters of the
            // control height, about 0.83 radii above center. The gradient from 1.05 radii down to
            // the base therefore starts a little above the visible top.
            drawPath(
                dome,
                brush = Brush.verticalGradient(
                    colors = listOf(hi.copy(alpha = 0.95f), visual.secondary.copy(alpha = 0.85f)),
                    startY = cy - radius * 1.05f,
                    endY = cy - saucerH * 0.4f
                )
            )
            drawOval(
                color = Color.White.copy(alpha = 0.5f),
                topLeft = Offset(cx - radius * 0.3f, cy - radius * 0.85f),
                size = Size(radius * 0.24f, radius * 0.4f)
            )
            // Saucer body
            drawOval(
                color = sh,
                topLeft = Offset(cx - saucerW, cy - saucerH * 0.75f),
                size = Size(saucerW * 2f, saucerH * 1.5f)
            )
            drawOval(
                brush = Brush.radialGradient(
                    colors = listOf(hi, main),
                    center = Offset(cx - saucerW * 0.3f, cy - saucerH * 0.3f),
                    radius = saucerW * 1.3f
                ),
                topLeft = Offset(cx - saucerW * 0.92f, cy - saucerH * 0.62f),
                size = Size(saucerW * 1.84f, saucerH * 1.24f)
            )
            // Blinking lights along the rim
            for (i in 0 until 7) {
                // Seven lights sit at equal angles starting from 1.5708, so light 0 is at the
                // bottom of the rim ellipse (sine 1, canvas y downward). That ellipse is 0.88
                // saucerW wide and 0.55 saucerH tall.
                val t = i / 7f
                val ang = t * 6.2832f + 1.5708f
                val lx = cx + saucerW * 0.88f * cos(ang)
                val ly = cy + saucerH * 0.55f * sin(ang)
                // Each light has its own offset i × 1.1, so they switch at different moments. A
                // light is lit when abs(sin) is above 0.35; otherwise it is drawn in the shadow
                // color at half alpha.
                val blink = abs(sin(i * 1.1f + phase * 2.4f)) > 0.35f
                drawCircle(
                    color = (if (blink) visual.glow else sh).copy(alpha = if (blink) 0.95f else 0.5f),
                    radius = radius * 0.09f,
                    center = Offset(lx, ly)
                )
            }
            // Tractor-beam hint
            drawOval(
                color = visual.glow.copy(alpha = 0.22f),
                topLeft = Offset(cx - saucerW * 0.55f, cy + saucerH * 0.5f),
                size = Size(saucerW * 1.1f, saucerH * 0.8f)
            )
        }

        BallType.BUBBLE -> {
            // Translucent bubble with a bright rim.
            drawCircle(
                color = visual.glow.copy(alpha = 0.16f),
                radius = radius,
                center = center
            )
            // Both fills stay faint (0.16 and 0.05 alpha), so what shows behind the sprite comes
            // through. The bubble is carried mostly by the rim stroke and two glints.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color.White.copy(alpha = 0.05f), Color.White.copy(alpha = 0f)),
                    center = center, radius = radius
                ),
                radius = radius,
                center = center
            )
            // Iridescent rim
            drawCircle(
                brush = Brush.sweepGradient(
                    colors = listOf(
                        visual.primary.copy(alpha = 0.85f),
                        visual.secondary.copy(alpha = 0.85f),
                        Color.White.copy(alpha = 0.85f),
                        visual.primary.copy(alpha = 0.85f)
                    ),
                    center = center
                ),
                radius = radius * 0.92f,
                center = center,
                style = Stroke(width = radius * 0.14f)
            )
            // The two glints sit at opposite corners: a larger bright one upper left, where other
            // forms put their highlight, and a small dim one lower right.
            drawCircle(
                color = Color.White.copy(alpha = 0.85f),
                radius = radius * 0.15f,
                center = Offset(cx - radius * 0.36f, cy - radius * 0.40f)
            )
            drawCircle(
                color = Color.White.copy(alpha = 0.35f),
                radius = radius * 0.07f,
                center = Offset(cx + radius * 0.34f, cy + radius * 0.30f)
            )
        }
    }
}

/**
 * Builds a closed heart outline around center without touching any DrawScope. It starts at the
 * bottom point 0.95 radii below center and returns there through two mirrored cubics.
 */
fun heartPath(radius: Float, center: Offset): Path {
    val cx = center.x
    val cy = center.y
    return Path().apply {
        moveTo(cx, cy + radius * 0.95f)
        // The left lobe's control points, at 1.35 radii left and 1.05 up, bulge the curve out and
        // up before it dips into the notch 0.35 radii above center.
        cubicTo(
            cx - radius * 1.35f, cy - radius * 0.1f,
            cx - radius * 0.62f, cy - radius * 1.05f,
            cx, cy - radius * 0.35f
        )
        // The right lobe mirrors the left's control points across cx and ends back at the bottom
        // point, so the heart is symmetric.
        cubicTo(
            cx + radius * 0.62f, cy - radius * 1.05f,
            cx + radius * 1.35f, cy - radius * 0.1f,
            cx, cy + radius * 0.95f
        )
        close()
    }
}

/**
 * @param rotation extra radians added to the star's orientation so the
 *   spikes can animate.
 */
fun starPath(center: Offset, radius: Float, rotation: Float): Path {
    val spikes = 5
    val inner = radius * 0.46f
    val path = Path()
    for (i in 0 until spikes * 2) {
        // Ten vertices alternate between the outer radius (even i) and inner, 0.46 radii (odd i).
        // Each step is 6.2832 / 10 = 0.62832 radians, and subtracting 1.5708 aims vertex 0
        // straight up when rotation is zero.
        val ang = 6.2832f / (spikes * 2) * i + rotation - 1.5708f
        val r = if (i % 2 == 0) radius else inner
        val px = center.x + r * cos(ang)
        val py = center.y + r * sin(ang)
        // Vertex 0 starts the subpath and the others extend it; close() afterwards adds the last
        // edge from the tenth vertex back to the first.
        if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
    }
    path.close()
    return path
}

/** The ball sprite as the backdrop and the menus call it, with the canvas passed in. */
object BallSpriteDrawer {
    /**
     * Forwards unchanged to the DrawScope extension, mapping palette to visual and pulsePhase to
     * phase. It adds no checks, so the half-pixel radius cutoff still applies.
     */
    fun drawBallSprite(scope: DrawScope, palette: BallVisual, center: Offset, radius: Float, pulsePhase: Float) =
        scope.drawBallSprite(palette, center, radius, pulsePhase)
}
