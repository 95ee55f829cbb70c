/*
 * Paints one frame of the floating ball from back to front: two soft glows, two gradient rings,
 * six dots on the outer ring, a fading row of particles on the inner ring, and a shaded lead ball
 * with a highlight. Every size is taken from the canvas's shorter side, so the picture keeps its
 * proportions at any size. The three State values are read on each call, which is what makes the
 * figure move.
 */
package ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.theme.JoyTheme
import kotlin.math.cos
import kotlin.math.sin

/**
 * Serves as the Canvas draw lambda itself; scale sets the inner ring radius as a fraction of the
 * shorter side.
 */
class FloatingBallDrawer(
    private val scale: Float,
    private val pulse: State<Float>,
    private val orbitAngle2: State<Float>,
    private val orbitAngle: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // --- Constants & Derived Values ---
        val center = scope.size.center
        // For a 200 by 300 canvas with scale 0.3, this gives baseRadius 60, orbitRadius 85.2 and
        // particleSize 18.
        val baseRadius = scope.size.minDimension * scale
        val orbitRadius = baseRadius * 1.42f
        val particleSize = scope.size.minDimension * 0.09f

        // --- Outer Glow ---
        scope.drawCircle(
            brush =
                Brush.radialGradient(
                    colors =
                        listOf(
                            JoyTheme.deepBlue.copy(alpha = 0.22f * pulse.value),
                            JoyTheme.pinkLight.copy(alpha = 0.07f),
                            Color.Transparent,
                        ),
                    center = center,
                    radius = orbitRadius * 1.4f,
                ),
        )

        // Like the glow above, this call passes no radius, so it fills a disc of half the shorter
        // side around the center, and any part of the gradient beyond that edge is cut off.
        scope.drawCircle(
            brush =
                Brush.radialGradient(
                    colors = listOf(JoyTheme.brightBlue.copy(alpha = 0.14f), Color.Transparent),
                    center = center,
                    radius = baseRadius * 1.9f,
                ),
        )

        // --- Orbit Rings ---
        // Outer ring
        scope.drawCircle(
            brush = Brush.sweepGradient(
                colors =
                        listOf(
                                JoyTheme.peach.copy(alpha = 0.28f),
                                JoyTheme.brightBlue.copy(alpha = 0.18f),
                                JoyTheme.deepBlue.copy(alpha = 0.22f),
                                JoyTheme.peach.copy(alpha = 0.28f),
                        ),
            ),
            radius = orbitRadius,
            center = center,
            style = Stroke(width = scope.size.minDimension * 0.0045f, cap = StrokeCap.Round),
        )

        // Inner ring
        scope.drawCircle(
            brush = Brush.sweepGradient(
                colors = listOf(
                    JoyTheme.brightBlue.copy(alpha = 0.45f),
                    JoyTheme.deepBlue.copy(alpha = 0.42f)
                ),
            ),
            radius = baseRadius,
            center = center,
            style = Stroke(width = scope.size.minDimension * 0.006f, cap = StrokeCap.Round),
        )

        // --- Six dots on the outer ring ---
        for (i in 0 until 6) {
            // degrees to radians
            val angle = (i * 60f + orbitAngle2.value) * 0.0174533f
            // With i = 2 and orbitAngle2 at 30, the angle is 150 degrees, about 2.618 rad; cos is
            // negative and sin is positive, so with y growing downward the dot lands below and
            // left of center.
            val x = center.x + cos(angle) * orbitRadius
            val y = center.y + sin(angle) * orbitRadius
            // The sine term keeps alpha between 0.10 and 0.80; adding i shifts each dot's phase,
            // so the dots flicker out of step.
            val alpha = 0.45f + 0.35f * sin(orbitAngle2.value * 0.02f + i)
            scope.drawCircle(
                color =
                    if (i % 2 == 0) JoyTheme.peach
                    else JoyTheme.brightBlue,
                radius = scope.size.minDimension * 0.012f,
                center = Offset(x, y),
                alpha = alpha.coerceIn(0f, 1f),
            )
        }

        // --- Orbiting Particle Trail: staggered phase ---
        for (i in 1..16) {
            // degrees to radians
            val angle = (i * 11f + orbitAngle.value) * 0.0174533f
            // The particles sit at 11 degree steps from the lead ball's angle and span 11 to 176
            // degrees on the inner ring.
            val x = center.x + cos(angle) * baseRadius
            val y = center.y + sin(angle) * baseRadius
            // Alpha falls linearly with i: i = 1 gives about 0.58, i = 8 gives 0.31, and i = 16
            // gives 0, so the last particle is invisible.
            val fade = 1f - i.toFloat() / 16f
            val alpha = fade * 0.62f
            // Each step shrinks the particle by 4.5 percent of particleSize, from 0.955 of it at i
            // = 1 to 0.28 at i = 16.
            val size = particleSize * (1f - i * 0.045f).coerceAtLeast(0.26f)
            val particleColor =
                when (i % 4) {
                    0 -> JoyTheme.peach
                    1 -> JoyTheme.pinkLight
                    else -> JoyTheme.brightBlue
                }
            scope.drawCircle(
                color = particleColor,
                radius = size,
                center = Offset(x, y),
                alpha = alpha,
            )
        }

        // --- Leading ball of the trail ---
        val leadAngle = orbitAngle.value * 0.0174533f
        // The lead ball sits at orbitAngle with no offset, at the near end of the particles' 11 to
        // 176 degree spread.
        val lx = center.x + cos(leadAngle) * baseRadius
        val ly = center.y + sin(leadAngle) * baseRadius
        // The halo follows pulse, so its alpha moves between about 0.24 and 0.31.
        scope.drawCircle(
            color = JoyTheme.brightBlue.copy(alpha = 0.28f * pulse.value),
            radius = particleSize * 2.8f,
            center = Offset(lx, ly),
        )
        scope.drawCircle(
            color = JoyTheme.deepBlue.copy(alpha = 0.16f),
            radius = particleSize * 1.65f,
            center = Offset(lx, ly),
        )
        // The gradient center is shifted up and left of the ball center, so the white core looks
        // like light falling from the upper left.
        scope.drawCircle(
            brush =
                Brush.radialGradient(
                    colors =
                        listOf(
                            Color.White,
                            JoyTheme.brightBlue,
                            JoyTheme.deepBlue,
                            Color(0xFF0F5E2A),
                        ),
                    center = Offset(lx - particleSize * 0.28f, ly - particleSize * 0.32f),
                    radius = particleSize * 1.7f,
                ),
            radius = particleSize,
            center = Offset(lx, ly),
        )
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.42f),
            radius = particleSize * 0.34f,
            center = Offset(lx - particleSize * 0.32f, ly - particleSize * 0.34f),
        )
    }
}
