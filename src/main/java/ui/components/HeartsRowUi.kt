/*
 * Draws a row of round heart badges: the first filled ones are tinted coral and pulse, and the
 * rest are dimmed. One infinite transition drives two floats per heart, a scale beat and a
 * rotation wobble, and each is delayed by the heart's index so the hearts fall out of step. The
 * beat scales the whole badge in a graphicsLayer block, then scales the glyph again, damped,
 * through GraphicsScaleUpdater. HeartsRowUi only forwards its arguments to HeartsRow.
 */
package ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme

@Composable
fun HeartsRow(filled: Int, total: Int, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "heartsBeat")
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        // A total of zero or less draws nothing, and a filled count above total fills every badge.
        repeat(total) { i ->
            val isFilled = i < filled
            // This is true only for the single filled badge when exactly one heart remains, so
            // only that badge wobbles.
            val spinOnOne = filled == 1 && isFilled
            // each heart gets its own slightly-offset beat
            // per-heart transition s_i: oscillates between 1f and 1.14f for filled hearts, stays at 1f otherwise
            val s_i = transition.animateFloat(
                initialValue = 1f,
                targetValue = if (isFilled) 1.14f else 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 620 + i * 30, delayMillis = 120 * i),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "beat$i",
            )
            // per-heart transition r_i: oscillates between -1f and 1f for the wobble effect
            val r_i = transition.animateFloat(
                initialValue = -1f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 900, delayMillis = 120 * i),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "wobble$i",
            )
            // Heart 2, for example, beats over a 680 ms tween after a 240 ms delay, and it wobbles
            // over 900 ms with the same delay.
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // An unfilled heart's beat already targets 1f, so this guard only makes
                        // its scale of 1f explicit.
                        val scale = if (isFilled) s_i.value else 1f
                        scaleX = scale
                        scaleY = scale
                        // rotationZ is in degrees, so the wobble tilts the badge at most one
                        // degree either way.
                        rotationZ = if (spinOnOne) r_i.value else 0f
                    }
                    .size(28.dp).clip(CircleShape)
                    .background(
                        if (isFilled) Brush.verticalGradient(
                            listOf(JoyTheme.coral.copy(alpha = 0.28f), JoyTheme.coral.copy(alpha = 0.12f)),
                        ) else Brush.verticalGradient(
                            listOf(Color.White.copy(alpha = 0.06f), Color.Transparent),
                        ),
                    ).border(
                        width = 1.dp,
                        color = if (isFilled) JoyTheme.coral.copy(alpha = 0.45f) else Color.White.copy(alpha = 0.08f),
                        shape = CircleShape
                    ), contentAlignment = Alignment.Center,
            ) {
                // backing glow for filled hearts
                if (isFilled) Box(
                    modifier = Modifier.size(22.dp).blur(6.dp).background(
                        color = JoyTheme.coral.copy(alpha = 0.35f),
                        shape = CircleShape
                    )
                )
                // The glyph is scaled twice: at a beat of 1.14f the badge layer gives 1.14 and
                // this damped layer another 1.084, about 1.236 overall. remember rebuilds the
                // updater only when isFilled or the state object changes.
                Text(text = "♥", modifier = Modifier.graphicsLayer(remember(isFilled, s_i) { GraphicsScaleUpdater(s_i, 0, isFilled) }), color = if (isFilled) JoyTheme.coral else Color(0xFF3A3A52), fontSize = 15.sp)
            }
        }
    }
}

/** [HeartsRow] as the out-of-lives dialog calls it: [hearts] filled of [maxHearts]. */
@Composable
fun HeartsRowUi(hearts: Int, maxHearts: Int, modifier: Modifier = Modifier) = HeartsRow(hearts, maxHearts, modifier)
