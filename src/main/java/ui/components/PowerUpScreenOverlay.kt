/*
 * Draws a faint, pulsing white frame around the canvas for each power-up that still has time left
 * on the GameEngine. An infinite transition loops a phase from 0 to 1 every 3600 ms. The canvas
 * turns that phase into a sine pulse and scales each type's stroke alpha by its remaining-time
 * fraction from powerUpProgress. Several active types draw overlapping strokes, so their alphas
 * stack.
 */
package ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.PowerUpType
import kotlin.math.PI
import kotlin.math.sin

/** Full-screen overlay for active power-ups, animated by a looping phase. */
@Composable
fun PowerUpScreenOverlay(engine: GameEngine, modifier: Modifier) {
    val transition = rememberInfiniteTransition(label = "powerUpOverlay")
    // RepeatMode.Restart jumps the phase from 1 back to 0, but sin has the same value at both
    // ends, so the pulse shows no visible jump.
    val phase = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(3600), RepeatMode.Restart),
        label = "overlayPhase"
    )

    Canvas(modifier) {
        // pulse = 0.5 + 0.5·sin(2π·phase): 0.5 at phase 0, 1 at 0.25, 0 at 0.75. The phase is read
        // inside the draw block, so each frame only redraws.
        val pulse = 0.5f + 0.5f * sin(phase.value * 2f * PI.toFloat())
        PowerUpType.values().forEach { type ->
            val progress = powerUpProgress(engine, type)
            if (progress > 0f) {
                // Alpha peaks at 0.08 with full progress at the top of the pulse; for example,
                // progress 0.5 and pulse 1 give 0.04.
                drawRect(
                    color = Color.White.copy(alpha = 0.08f * progress * pulse),
                    style = Stroke(width = 12.dp.toPx())
                )
            }
        }
    }
}

/** Progress 0..1 of a power-up's remaining time. */
fun powerUpProgress(engine: GameEngine, type: PowerUpType): Float {
    val left = engine.powerUpSecondsLeft(type)
    // Expired or inactive power-ups report zero or less, and zero makes the overlay skip that type
    // entirely.
    if (left <= 0f) return 0f
    // A non-positive duration is replaced by 1 to avoid dividing by zero; with that substitute,
    // any positive time left clamps to 1.
    val duration = if (type.duration > 0f) type.duration else 1f
    // For example, 3 seconds left of a 10-second duration gives 0.3; time left above the duration
    // clamps to 1.
    return (left / duration).coerceIn(0f, 1f)
}
