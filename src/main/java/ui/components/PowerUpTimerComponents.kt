/*
 * Shows one pill-shaped chip for each running power-up other than NUKE. Each chip holds a
 * countdown ring, the type's icon, the remaining whole seconds and a short label. The list is read
 * from engine.activePowerUps on every composition. Chips with 3 s or less left turn red and pulse
 * their border alpha, using one shared infinite transition. Each ring is drawn by a
 * PowerUpRingDrawer, remembered per ending state, type and progress.
 */
package ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.PowerUpType
import ir.tapsell.sdk.LayoutHelpers
import kotlin.math.max

@Composable
fun PowerUpTimer(engine: GameEngine, modifier: Modifier = Modifier) {
    // Each entry pairs a type with its remaining seconds. NUKE is filtered out, so it never gets a
    // chip.
    val active = engine.activePowerUps.entries
        .filter { it.key != PowerUpType.NUKE }
    // This returns before the transition is created, so nothing is composed and no pulse runs
    // while no timed power-up is listed.
    if (active.isEmpty()) return
    val colors = JoyTheme.colors
    val transition = rememberInfiniteTransition(label = "pwrPulse")
    // The value moves from 0.85 to 1 and back, 700 ms each way. Every ending chip reads the same
    // value, so all of them pulse in step.
    val glow by transition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glow",
    )
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        active.forEach { (type, remaining) ->
            val ending = remaining <= 3f
            // For example, 4.5 s left of a 9 s duration gives 0.5, a half ring. The max with 0.1
            // stops a zero duration from dividing by zero, and the clamp caps the result at a full
            // ring.
            val progress = (remaining / max(type.duration, 0.1f)).coerceIn(0f, 1f)
            // Only the border colour of ending chips uses this value, giving an alpha between 0.85
            // × 0.85 ≈ 0.72 and 0.85.
            val alpha = if (ending) glow else 1f
            Box(
                modifier = LayoutHelpers.roundedBorder(
                    50f,
                    LayoutHelpers.roundedClip(50f, Modifier).background(
                        brush = Brush.verticalGradient(
                            colors = listOf(colors.surface.copy(alpha = 0.92f), colors.surfaceSoft.copy(alpha = 0.96f))
                        )
                    ),
                    1.dp.value,
                    (if (ending) Color(0xFFFF5A5F).copy(alpha = 0.85f * alpha) else type.color.copy(alpha = 0.45f)).value.toLong(),
                ).padding(horizontal = 8.dp, vertical = 5.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(22.dp), contentAlignment = Alignment.Center) {
                        // Progress is a remember key, so a new drawer is built each time the
                        // remaining time changes.
                        Canvas(
                            modifier = Modifier.size(22.dp),
                            onDraw = remember(ending, type, progress) { PowerUpRingDrawer(ending, type, progress) },
                        )
                        Box(
                            modifier = Modifier
                                .size(16.dp)
                                .clip(CircleShape)
                                .background(type.color.copy(alpha = 0.22f))
                                .border(1.dp, type.color.copy(alpha = 0.45f), CircleShape),
                            contentAlignment = Alignment.Center,
                        ) { Text(type.icon, fontSize = 9.sp) }
                    }
                    // toInt truncates: 2.9 s shows as "2s". A chip turns red while it still shows
                    // "3s".
                    Text(
                        text = "${remaining.toInt()}s",
                        modifier = Modifier.padding(end = 2.dp),
                        color = if (ending) Color(0xFFFF5A5F) else colors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black,
                    )
                    // Five types get fixed short labels. Any other type gets an empty string,
                    // leaving only the ring, icon and seconds.
                    val label = when (type) {
                        PowerUpType.RAPID_FIRE -> "رگبار"; PowerUpType.COIN_RUSH -> "سکه\u200cباران"
                        PowerUpType.FREEZE -> "یخ"; PowerUpType.GHOST -> "شبح"
                        PowerUpType.DOUBLE_DAMAGE -> "قدرت"; else -> ""
                    }
                    // The label is tinted in the type's colour at 0.85 alpha and kept to one line.
                    Text(
                        label,
                        color = type.color.copy(alpha = 0.85f),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
