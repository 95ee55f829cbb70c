package ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.theme.BallSpriteDrawer
import app.theme.TrailType
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.domain.Ball
import kotlin.math.sin

object BackdropPainter {

    // Draws the ball: its flame and spectral glows, then its trail in the style
    // of the skin's trail type, then the ball sprite itself.
    fun DrawScope.drawBall(
        ball: Ball,
        manager: SkinManager
    ) {
        val center = Offset(ball.x, ball.y)
        val r = ball.currentRadius
        val ballVisual = manager.ballVisual
        val pulse = ball.age * 6f

        // Special-state auras
        if (ball.isFlaming) {
            // p swings between 0.44 and 1.0, and scales both glow alphas.
            val p = 0.72f + 0.28f * sin(ball.age * 14f)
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
            // p swings between 0.36 and 1.0.
            val p = 0.68f + 0.32f * sin(ball.age * 9f)
            drawCircle(
                color = Color(0xFFB39DFF).copy(alpha = 0.26f * p),
                radius = r * 2.05f,
                center = center
            )
            drawCircle(
                color = Color(0xFFE8DEFF).copy(alpha = 0.7f * p),
                radius = r * 1.15f,
                center = center,
                style = Stroke(width = r * 0.32f)
            )
        }

        // === Themed trail (each TrailType = a distinct look) ===
        for (i in 0 until 8) {
            // Drawing stops at the first missing point, so later indices are never reached.
            val pt = ball.trailPoint(i) ?: break
            val ageRatio = ball.trailAlphaRatio(i)
            // This uses break, not continue: once a point has faded to zero alpha, no later point
            // is drawn either.
            if (ageRatio <= 0f) break

            val pos = Offset(pt.first, pt.second)
            // Trail size falls 10% per point back: i = 0 gives 1.0 and i = 3 gives 0.7. Within 8
            // points the low is 0.3 at i = 7, so the 0.25 floor only applies if the loop bound
            // grows.
            val sRatio = (1f - i * 0.1f).coerceAtLeast(0.25f)

            when (ballVisual.trail) {
                TrailType.GLINT -> {
                    // Star/diamond sparkles — radius shrinks along the trail
                    val gr = r * 0.6f * sRatio
                    val gcol = ballVisual.primaryHighlight
                    val gAlpha = 0.5f * ageRatio
                    // Glints that are tiny or nearly transparent are skipped, so no Path is built
                    // for them.
                    if (gr > 0.2f && gAlpha > 0.01f) {
                        val glintPath = Path()
                        val cx = pos.x
                        val cy = pos.y
                        glintPath.moveTo(cx, cy - gr)
                        // Each control point sits at the centre, which pulls the edges inward into
                        // a four-pointed concave star.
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
                    val nxt = Offset(next.first, next.second)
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
                    drawCircle(ballVisual.primaryHighlight, tr, pos, alpha = 0.65f * ageRatio)
                }
                TrailType.SMOKE -> {
                    // Big fading smoke puff
                    val tr = r * (0.5f + (1f - sRatio) * 0.9f)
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
                    val pCol = ballVisual.primary
                    val eAlpha = 0.55f * ageRatio
                    if (tr > 0.2f && eAlpha > 0.01f) {
                        val flamePath = Path()
                        val cx = pos.x
                        val cy = pos.y
                        // The tip sits 1.7 × tr above the point and the rounded base tr below it.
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
}
