package ui.shop

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.data.SaveManager
import theme.joyThemeColors

@Composable
fun DailyMissionsCard(saveManager: SaveManager) {
    val colors = joyThemeColors()
    // Keyed on saveManager, so the refresh runs once when the card enters composition and again
    // only if a different SaveManager instance is passed in.
    LaunchedEffect(saveManager) { saveManager.refreshMissionsRoutine() }

    // These values are read directly during composition. The card shows new progress only when
    // something makes it recompose after saveManager changes.
    val missionBlocks = saveManager.getMissionBlocks()
    val missionCoins = saveManager.getMissionCoins()
    val missionLucky = saveManager.getMissionLucky()
    val missionClaimed = saveManager.getMissionClaimed()

    val canClaim = saveManager.canClaimMissions()

    val infinite = rememberInfiniteTransition(label = "missionGlow")
    // glow goes from 0.7 to 1 over 1100 ms and back again, and never falls below 0.7.
    val glow by infinite.animateFloat(
        initialValue = 0.7f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "glow"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(elevation = 12.dp, shape = RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        colors.emerald.copy(alpha = 0.18f),
                                        colors.emerald.copy(alpha = 0.08f)
                                    )
                                )
                            )
                            .border(1.dp, colors.emerald.copy(alpha = 0.18f), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("🎯", fontSize = 14.sp)
                    }
                    Text(
                        text = "ماموریت روزانه",
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Black
                        )
                    )
                }

                // Status badge
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(
                            if (missionClaimed) Brush.verticalGradient(listOf(Color(0xFFD1FAE5), Color(0xFFA7F3D0)))
                            else if (canClaim) if (colors.isDark) Brush.horizontalGradient(listOf(colors.emerald, colors.teal)) else Brush.horizontalGradient(listOf(Color(0xFF047857), Color(0xFF065F46)))
                            else Brush.verticalGradient(listOf(colors.chip, colors.dotIdle))
                        )
                        // Pulsing outline while the reward can be claimed
                        .drawBehind {
                            // A Stroke of width 0 draws a one-pixel hairline, so this sheen does
                            // not change with density.
                            drawRoundRect(
                                brush = Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.22f), Color.Transparent)
                                ),
                                cornerRadius = androidx.compose.ui.geometry.CornerRadius(12f, 12f),
                                style = Stroke(width = 0f)
                            )
                            // Only the claimable, unclaimed state pulses. Alpha is 0.55 + 0.25 *
                            // glow, so with glow in 0.7..1 it moves between 0.725 and 0.8.
                            if (canClaim && !missionClaimed) {
                                drawRoundRect(
                                    color = Color.White.copy(alpha = 0.55f + 0.25f * glow),
                                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(12f, 12f),
                                    style = Stroke(width = 2f)
                                )
                            }
                        }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Claimed is tested first, so a claimed day never shows "ready" even if
                    // canClaim is still true. Otherwise the badge counts goals met: blocks 31,
                    // coins 50 and lucky 2 give "2/3".
                    val statusText = when {
                        missionClaimed -> "✅ انجام شد"
                        canClaim -> "آماده دریافت!"
                        else -> "${listOf(missionBlocks >= 30, missionCoins >= 80, missionLucky >= 2).count { it }}/3"
                    }
                    Text(
                        text = statusText,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = when {
                                missionClaimed -> colors.textPrimary
                                // On the light theme the claimable badge uses a dark fixed green
                                // gradient, so white text keeps its contrast there. The dark theme
                                // uses the theme's emerald/teal and its onPrimary.
                                canClaim -> if (colors.isDark) colors.onPrimary else Color.White
                                else -> colors.textMuted
                            },
                            fontWeight = FontWeight.Black
                        )
                    )
                }
            }

            // Progress rows
            missionRow(emoji = "🧱", label = "۳۰ بلاک", value = missionBlocks, target = 30)
            // These targets (30, 80, 2) must stay equal to the thresholds counted in the badge's
            // statusText, or the "n/3" badge and the rows will disagree.
            missionRow(emoji = "🪙", label = "۸۰ سکه", value = missionCoins, target = 80)
            missionRow(emoji = "🍀", label = "۲ شانس", value = missionLucky, target = 2)

            // Claim button
            if (canClaim) {
                Spacer(Modifier.height(2.dp))
                // clickable comes before heightIn and padding, so the whole 48dp-minimum area,
                // padding included, takes the tap.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))))
                        .border(1.dp, Color.White.copy(alpha = 0.55f), RoundedCornerShape(14.dp))
                        .clickable { saveManager.claimMissions() }
                        .heightIn(min = 48.dp)
                        .padding(vertical = 13.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("🎁", fontSize = 18.sp)
                        // The coin amount is fixed text and is not read from saveManager. It has
                        // to be kept in step with what claimMissions grants.
                        Text(
                            text = "دریافت 350 سکه",
                            style = MaterialTheme.typography.titleSmall.copy(
                                color = Color(0xFF78350F),
                                fontWeight = FontWeight.Black
                            )
                        )
                    }
                }
            } else if (missionClaimed) {
                // This is reached only when canClaim is false. If both flags are true, the claim
                // button shows instead of this message.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.surfaceSoft)
                        .border(1.dp, colors.cardBorder, RoundedCornerShape(12.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "فردا دوباره بیا! ⏰",
                        color = colors.textMuted,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }
}
