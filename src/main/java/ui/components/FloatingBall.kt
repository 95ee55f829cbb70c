/*
 * Draws an animated orbiting-ball decoration on a Canvas. One infinite transition drives three
 * values: a clockwise angle for the particle trail, a slower angle turning the other way for the
 * outer dots, and a pulse for glow strength. The State objects themselves go to
 * FloatingBallDrawer, which reads their values while drawing, so each frame redraws the canvas
 * without recomposing.
 */
package ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope

@Composable
@JvmName("floatingBall")
fun FloatingBall(size:Float,modifier:Modifier,scale:Float,durationMs:Int){
    val transition = rememberInfiniteTransition("floatingBall")

    val orbitAngle = transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMs, easing = LinearEasing), RepeatMode.Restart),
        label = "orbitAngle",
    )
    // Turns the opposite way 1.6 times slower than orbitAngle; with durationMs 2000, one turn
    // takes 3200 ms.
    val orbitAngle2 = transition.animateFloat(
        initialValue = 360f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(tween((durationMs * 1.6f).toInt(), easing = LinearEasing), RepeatMode.Restart),
        label = "orbitAngle2",
    )
    // Not tied to durationMs: it swings from 0.85 to 1.12 over 1100 ms and then back.
    val pulse = transition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "pulse",
    )

    // The keys are State instances that stay the same across recompositions, so the drawer is
    // rebuilt when scale changes and is otherwise reused.
    val drawer: (DrawScope) -> Unit =
        remember(pulse, scale, orbitAngle2, orbitAngle) {
            FloatingBallDrawer(scale, pulse, orbitAngle2, orbitAngle)
        }

    Canvas(modifier, drawer)
}
