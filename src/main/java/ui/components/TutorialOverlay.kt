/*
 * Two looping tutorial cues built on Compose. TutorialHint shows a centered amber caption above a
 * small canvas with a downward arrow that bobs a few pixels over a pulsing glow. TutorialPulseRing
 * draws a ring and a filled disc that grow outward and fade, restarting every 1.4 seconds. Each
 * composable owns its own infinite transition, so its animation runs while it stays in
 * composition. Colors come from JoyTheme.
 */
package ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.JoyTheme

@Composable
fun TutorialHint(text: String, modifier: Modifier = Modifier) {
    val colors = JoyTheme.colors
    val transition = rememberInfiniteTransition(label = "tutorialHint")
    // Bounce runs from 0 to 1 in 700 ms and then reverses, so one full bob down and back takes
    // 1400 ms.
    val bounce by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 700),
            repeatMode = RepeatMode.Reverse
        ),
        label = "arrowBounce"
    )
    // Glow jumps back to 0 every 900 ms, so the halo brightens and then snaps dim. Its period
    // differs from the bounce, so the two cues drift in and out of step.
    val glow by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Restart
        ),
        label = "arrowGlow"
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            color = colors.amber,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(bottom = 6.dp)
        )
        Canvas(
            modifier = Modifier
                .size(width = 40.dp, height = 34.dp)
                .padding(bottom = 2.dp)
        ) {
            val width = size.width
            val height = size.height
            // Bounce lifts the head by at most 3 pixels; at bounce 0.5 the head rises 1.5 px. All
            // offsets in this canvas are raw pixels.
            val bounceOffset = bounce * 3f
            val inset = width * 0.12f
            val arrowTipY = height - bounceOffset
            // The base of the arrowhead sits 16 px above the tip and moves with it.
            val arrowTopY = height - 16f - bounceOffset
            val arrowShaftX = width / 2f

            // The halo's alpha ranges from 0.16 to 0.36.
            drawCircle(
                color = colors.amberSoft.copy(alpha = (0.16f + 0.20f * glow).coerceAtMost(1f)),
                radius = width * 0.22f,
                center = Offset(arrowShaftX, height - 14f - bounceOffset)
            )

            // A soft-colored crossbar spans the arrowhead's base, inset 12% of the width on each
            // side.
            drawLine(
                color = colors.amberSoft,
                start = Offset(inset, arrowTopY),
                end = Offset(width - inset, arrowTopY),
                strokeWidth = 4f,
                cap = StrokeCap.Round
            )
            // The shaft's lower end stays at the canvas bottom while its top follows the head, so
            // the shaft shortens as the head rises.
            drawLine(
                color = colors.amber,
                start = Offset(arrowShaftX, arrowTopY),
                end = Offset(arrowShaftX, height),
                strokeWidth = 4f,
                cap = StrokeCap.Round
            )
            // This diagonal and the next one converge on the tip to form the V of the arrowhead.
            drawLine(
                color = colors.amber,
                start = Offset(inset, arrowTopY),
                end = Offset(arrowShaftX, arrowTipY),
                strokeWidth = 4f,
                cap = StrokeCap.Round
            )
            drawLine(
                color = colors.amber,
                start = Offset(width - inset, arrowTopY),
                end = Offset(arrowShaftX, arrowTipY),
                strokeWidth = 4f,
                cap = StrokeCap.Round
            )
        }
    }
}

@Composable
fun TutorialPulseRing(modifier: Modifier = Modifier) {
    val colors = JoyTheme.colors
    val transition = rememberInfiniteTransition(label = "tutorialRing")
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400),
            repeatMode = RepeatMode.Restart
        ),
        label = "ring"
    )

    Canvas(modifier = modifier) {
        // The radius grows from 28% to 56% of the shorter side; with a 100 px side at progress 0.5
        // it is 42 px.
        val radius = size.minDimension * (0.28f + progress * 0.28f)
        // The ring's alpha falls from 0.45 to 0 as it grows, so it is invisible at full size when
        // the animation restarts small.
        drawCircle(
            color = colors.cyan.copy(alpha = (1f - progress) * 0.45f),
            radius = radius,
            style = Stroke(width = 6f)
        )
        // The filled disc sits at 90% of the ring's radius with half its peak opacity, centered on
        // the canvas by default.
        drawCircle(
            color = colors.amber.copy(alpha = (1f - progress) * 0.22f),
            radius = radius * 0.9f
        )
    }
}
