/*
 * Renders a one-row combo banner from a ComboTracker. It reads the combo count and remaining-time
 * fraction, derives a multiplier through comboMultiplierFor and clamps it to a tier of 1 to 5. The
 * tier picks the accent color, border width, border alpha and pulse speed. The row shows the
 * count, bonus text from comboBonusScore, a time bar filled to fractionRemaining, and a hint when
 * nextComboTier is positive.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.domain.ComboTracker
import ir.cyvinex.blockboom.domain.comboBonusScore
import ir.cyvinex.blockboom.domain.comboMultiplierFor
import ir.cyvinex.blockboom.domain.nextComboTier

@Composable
fun ComboMeter(combo: ComboTracker, modifier: Modifier) {
    // Both values are read once here, so the texts and the bar drawn later in this composition
    // agree with each other.
    val count = combo.count
    val fractionRemaining = combo.fractionRemaining
    // Nothing to show until a real combo has started
    if (count < 2) return

    val colors = JoyTheme.colors
    val multiplier = comboMultiplierFor(count)
    // Clamping keeps tier in 1..5 whatever the multiplier is, so a multiplier of 0 becomes 1 and
    // one of 7 becomes 5.
    val tier = multiplier.coerceIn(1, 5)
    // Tier 4 and up takes colors.coral, tiers 2 and 3 take colors.amber and tier 1 takes
    // colors.emerald; whichever is chosen is held in the val named coral.
    val coral = if (tier >= 4) colors.coral else if (tier >= 2) colors.amber else colors.emerald

    // Higher tiers pulse faster
    val pulse by rememberInfiniteTransition(label = "comboPulse").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = if (tier >= 2) {
            // With RepeatMode.Reverse, pulse runs from 0 to 1 and back, taking 620 ms each way for
            // tier 2 and up and 1400 ms each way for tier 1.
            infiniteRepeatable(tween(durationMillis = 620), RepeatMode.Reverse)
        } else {
            infiniteRepeatable(tween(durationMillis = 1400), RepeatMode.Reverse)
        },
        label = "comboPulse",
    )

    val barShape = RoundedCornerShape(3.dp)
    // Tier 1 gets a 1 dp border and every higher tier gets a 2 dp border.
    val borderWidth = 1.dp + (if (tier < 2) 0f else 1f).dp
    // Alpha is 0.18 per tier plus 0.3, plus up to 0.22 from pulse at tier 2 and up, capped at 1.
    // Tier 2 swings from 0.66 to 0.88 and tier 3 from 0.84 to 1. Tier 4 already starts at 1.02 and
    // tier 5 at 1.2, so both stay at 1 and their pulse never shows in the border.
    val borderAlpha = (tier * 0.18f + 0.3f + (if (tier >= 2) pulse * 0.22f else 0f)).coerceAtMost(1f)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colors.surfaceSoft.copy(alpha = 0.92f))
            .border(borderWidth, coral.copy(alpha = borderAlpha), RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("\uD83D\uDD25", fontSize = 13.sp)
        // Weight 1 lets this column take the row width left over after the icon and the spacing.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                // The raw count is shown here, for example x7, while the multiplier appears only
                // in the bonus text.
                Text(
                    text = "x$count",
                    color = coral,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.width(5.dp))
                // A multiplier of 3 prefixes the bonus with 3 and a sign, while a multiplier of 1
                // or less shows only a plus and the bonus.
                val bonusText = if (multiplier > 1) {
                    "$multiplier\u00d7 +" + comboBonusScore(count)
                } else {
                    "+" + comboBonusScore(count)
                }
                Text(
                    text = bonusText,
                    color = colors.textSecondary,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // Time left before the combo expires
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(5.dp)
                    .clip(barShape)
                    .background(colors.track)
                    .drawBehind {
                        // The Box has no content, so this rect is the bar fill over the track
                        // color. It starts at the left edge, and a fractionRemaining of 0.5 covers
                        // half the width.
                        drawRect(color = coral, size = Size(size.width * fractionRemaining, size.height))
                    }
            )
            val next = nextComboTier(count)
            // The hint appears only for positive values from nextComboTier; zero or a negative
            // value hides it.
            if (next > 0) {
                Text(
                    text = "$next تا ضریب بعدی",
                    color = colors.textMuted,
                    fontSize = 9.sp,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
