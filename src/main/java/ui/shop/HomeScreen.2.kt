package ui.shop

import android.support.v4.media.session.b_2
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.SaveManager
import ui.components.AppIconComponents
import ui.components.IconKind

// Card showing progress towards the next boss level, the stage track and the next milestone reward.
@Composable
fun LevelPreviewCard(saveManager: SaveManager) {
    val colors = JoyTheme.joyThemeColors()
    // mod (unlike %) never returns a negative value, so this is always 0..9. Level 1 gives 0,
    // level 10 gives 9 and level 11 wraps back to 0.
    val levelInCycle = (saveManager.getCurrentLevel() - 1).mod(10)
    // Because levelInCycle tops out at 9, the target never passes 0.9. The bar is never shown
    // full; coerceIn only bounds the value.
    val targetProgress = (levelInCycle / 10f).coerceIn(0f, 1f)
    val animProgress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(500, easing = FastOutSlowInEasing),
        label = "bossProg"
    )
    // The range is 1..10. Level 1 shows 10 and level 10 shows 1, so the pill never reads 0.
    val levelsLeft = 10 - levelInCycle
    // This is true only when levelInCycle is 9, meaning the next level is the tenth of the cycle.
    val isNextBoss = levelsLeft == 1

    val nextMs = saveManager.nextMilestoneLevel()
    val milestoneRemaining = saveManager.levelsUntilMilestone()
    val rewardToast = saveManager.milestoneRewardFor(nextMs)

    val levelTextColorInt = if (colors.isDark) JoyTheme.getBrightBlue() else colors.onGold
    val levelSubColor = if (colors.isDark) colors.textSecondary else colors.onGold.copy(alpha = 0.78f)

    val inf = rememberInfiniteTransition(label = "bossShimmer")
    // Runs 0 to 1 every 1200 ms and jumps back to 0. It drives the highlight sweep across the
    // filled bar.
    val shimmer by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1200), RepeatMode.Restart), label = "s")
    // Reverse mode swings the scale 0.9 to 1.08 and back, taking 700 ms each way.
    val bossPulse by inf.animateFloat(0.9f, 1.08f, infiniteRepeatable(tween(700, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "bp")

    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(12.dp, RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(32.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Brush.verticalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))))
                            .border(1.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        AppIconComponents.AppIconView(IconKind.TROPHY, Color(0xFF78350F), null, 17.dp, 2.1.dp)
                    }
                    Column {
                        Text(stringResource(R.string.next_boss_in), style = MaterialTheme.typography.labelSmall.copy(color = colors.textSecondary, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp))
                        Text(if (isNextBoss) stringResource(R.string.next_level_boss) else stringResource(R.string.boss_hint), style = MaterialTheme.typography.bodySmall.copy(color = colors.textPrimary, fontSize = 11.sp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // Remaining-levels pill; pulses when the next level is the boss
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(
                            if (isNextBoss) Brush.horizontalGradient(listOf(Color(0xFFFF5A5F), Color(0xFFFF8A3D)))
                            else Brush.horizontalGradient(listOf(Color(0xFF143D2E), Color(0xFF1A5C3F)))
                        )
                        .border(
                            1.dp,
                            if (isNextBoss) Color.White.copy(alpha = 0.45f) else JoyTheme.getPeach().copy(alpha = 0.25f),
                            RoundedCornerShape(50.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .graphicsLayer {
                            // bossPulse is read inside the layer block, so the pulse updates the
                            // layer without rebuilding the Text. This layer comes after the
                            // background, border and padding, so the scale applies to the label
                            // inside and not to the pill's background.
                            val scale = if (isNextBoss) bossPulse else 1f
                            scaleX = scale
                            scaleY = scale
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("$levelsLeft ${stringResource(R.string.levels)}", style = MaterialTheme.typography.labelMedium.copy(color = if (isNextBoss) Color.White else JoyTheme.getPeach(), fontWeight = FontWeight.Black))
                }
            }

            // Cycle progress track
            Box(
                Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(8.dp))
                    .background(colors.track).border(1.dp, colors.trackBorder, RoundedCornerShape(8.dp))
                    .padding(2.dp)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth(animProgress)
                        .height(8.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .drawBehind {
                            // size is the filled box's size, not the whole track, so the sweep is
                            // measured in the current fill width.
                            val w = size.width; val h = size.height

                            drawRect(Brush.horizontalGradient(colors.gradientProgress))
                            // The highlight band is 0.8 of the fill width, centred at w * shimmer.
                            // At shimmer 0 half the band sits off the left edge, and at 1 half
                            // sits off the right edge. A wider fill therefore makes the sweep move
                            // faster.
                            drawRect(Brush.linearGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.22f), Color.Transparent), Offset(w * shimmer - w * 0.4f, h / 2), Offset(w * shimmer + w * 0.4f, h / 2)))
                        }
                )
                // Knob at the end of the filled part
                if (animProgress in 0.05f..0.97f) {
                    // Uses the same fraction as the fill. Aligning to CenterEnd puts the knob at
                    // the fill's right edge, and the parent Box stacks it over the bar.
                    Box(Modifier.fillMaxWidth(animProgress).height(8.dp), contentAlignment = Alignment.CenterEnd) {
                        Box(
                            Modifier
                                .size(10.dp)
                                .background(Color.White, RoundedCornerShape(50.dp))
                                .border(1.5.dp, JoyTheme.getBrightBlue(), RoundedCornerShape(50.dp))
                        )
                    }
                }
            }

            // Stage track (1..9 then boss)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                (1..10).forEach { stage ->
                    val done = if (stage == 10) isNextBoss else levelInCycle >= stage
                    // At levelInCycle 9 this would point at stage 10, which the boss branch
                    // already covers.
                    val current = if (stage == 10) isNextBoss else levelInCycle + 1 == stage
                    val isBossStage = stage == 10
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        val brush = if (isBossStage && done) Brush.radialGradient(listOf(Color(0xFFFFD54F), Color(0xFFFF6F00))) else null
                        // color is null only for a done boss stage. That is exactly when brush is
                        // set, so the !! branch below never sees null.
                        val color = when {
                            isBossStage && done -> null
                            isBossStage -> Color(0xFFFEF3C7)
                            done -> JoyTheme.getPeach()
                            current -> Color.White
                            else -> colors.dotIdle
                        }
                        Box(
                            Modifier
                                .size(if (isBossStage) 18.dp else 12.dp)
                                .clip(RoundedCornerShape(50.dp))
                                .then(if (brush != null) Modifier.background(brush) else Modifier.background(color!!))
                                .border(
                                    if (current) 2.dp else 1.dp,
                                    if (current) JoyTheme.getBrightBlue()
                                    else if (isBossStage && done) Color.White.copy(alpha = 0.7f)
                                    else colors.cardBorder,
                                    RoundedCornerShape(50.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The boss glyph shows whether or not the boss is done. The check mark
                            // appears only on done regular stages.
                            if (isBossStage) {
                                Text("\ud83d\udc51", fontSize = 9.sp)
                            } else if (done) {
                                Text("\u2713", color = colors.onPrimary, fontSize = 8.sp, fontWeight = FontWeight.Black)
                            }
                        }
                        // Only the first stage and the boss get a label
                        if (stage != 1 && !isBossStage) {
                            // Reserves vertical space in place of a label. Without it these
                            // columns would be shorter, and CenterVertically would push their dots
                            // off the labelled stages' line.
                            Spacer(Modifier.height(13.dp))
                        } else {
                            Text(
                                if (isBossStage) "\u0631\u0626\u06cc\u0633" else stage.toString(),
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = if (current) colors.amber else colors.textPrimary,
                                    fontSize = 9.sp,
                                    fontWeight = if (current) FontWeight.Black else FontWeight.Normal
                                )
                            )
                        }
                    }
                    // Connector between stage dots. weight(1f) splits the leftover row width
                    // evenly among the nine connectors. A connector is tinted once the stage on
                    // its left is done.
                    if (stage < 10) Box(
                        Modifier.weight(1f).height(2.dp).padding(horizontal = 3.dp)
                            .background(if (levelInCycle >= stage) JoyTheme.getPeach().copy(alpha = 0.55f) else colors.dotIdle, RoundedCornerShape(1.dp))
                    )
                }
            }

            // Next milestone reward
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.milestoneBrush)
                    .border(1.dp, colors.amber.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(colors.surface.copy(alpha = if (colors.isDark) 0.18f else 0.62f))
                        .border(1.dp, colors.amber.copy(alpha = 0.28f), RoundedCornerShape(9.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text("\ud83c\udf81", fontSize = 15.sp)
                }
                Column(Modifier.weight(1f)) {
                    Text(
                        "\u0635\u0646\u062f\u0648\u0642 \u062c\u0627\u06cc\u0632\u0647",
                        style = MaterialTheme.typography.labelMedium.copy(color = levelTextColorInt, fontWeight = FontWeight.Black)
                    )
                    // milestoneRemaining of 0 gets its own message; any other value is shown as a
                    // count.
                    Text(
                        if (milestoneRemaining == 0)
                            "\u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0631\u0627 \u067e\u0627\u06a9 \u06a9\u0646 \u0648 \u0635\u0646\u062f\u0648\u0642 \u0631\u0627 \u0628\u06af\u06cc\u0631"
                        else
                            "$milestoneRemaining \u0645\u0631\u062d\u0644\u0647 \u0645\u0627\u0646\u062f\u0647",
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall.copy(color = levelSubColor, fontSize = 10.sp)
                    )
                }
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(colors.surface.copy(alpha = if (colors.isDark) 0.2f else 0.7f))
                        .border(1.dp, colors.amber.copy(alpha = 0.3f), RoundedCornerShape(50.dp))
                        .padding(horizontal = 9.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "+" + b_2.r(rewardToast) + " \ud83e\ude99",
                        style = MaterialTheme.typography.labelSmall.copy(color = levelTextColorInt, fontWeight = FontWeight.Black, fontSize = 10.sp)
                    )
                }
            }
        }
    }
}
