/*
 * Renders the daily-reward card: a gift badge, a title and description, a seven-tile week strip
 * shaded by the streak, a chip with the coins for the next streak day, and up to three buttons.
 * All state lives with the caller: the claimed flag hides the ad button once it is true, and
 * showFreeze disables that button while it is true. Both flags are also handed to a remembered
 * RewardAdAction, which serves as the ad button's click handler. The claim and back buttons pass
 * taps straight to onClaim and onDismiss, and this function never writes either flag itself.
 */
package ui.shop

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.SaveManager
import ui.components.ButtonSize
import ui.components.NeonButton
import ui.shop.GraphicsLayerScale
import ui.shop.RewardAdAction
import app.theme.JoyTheme
import app.theme.JoyThemeColors

// ════════════════════════════════════════════════
//  MODAL – پاداش روزانه
// ════════════════════════════════════════════════
// The body of DailyRewardDialog (HomeScreen.kt), which owns the dialog window, the two flags and the
// reward previewed for the next streak day.
@Composable
fun DailyRewardDialogContent(
    colors: JoyThemeColors,
    onClaim: () -> Unit,
    saveManager: SaveManager,
    reward: Long,
    onDismiss: () -> Unit,
    // Treated as the number of days already claimed.
    streak: Int,
    claimed: MutableState<Boolean>,
    showFreeze: MutableState<Boolean>,
) {
    // These are short local names for the parameters. adWatched and isLoading are the caller's own
    // MutableState objects, not copies, so the caller sees any write made through them.
    val p = colors
    val save = saveManager
    // The ad doubles this amount: onClaim pays it once and the ad reward adds it again.
    val coins = reward
    val onClose = onDismiss
    val adWatched = claimed
    val isLoading = showFreeze

        // Padding comes last in the chain, so it only insets the content, while the background and
        // border fill the whole 26dp rounded card.
        Box(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(26.dp))
                .background(p.surface)
                .border(1.2.dp, p.cardBorder, RoundedCornerShape(26.dp))
                .shadow(20.dp, RoundedCornerShape(26.dp), ambientColor = p.cardShadow, spotColor = p.cardShadow)
                .padding(22.dp)
        ) {
            // Every child is centred horizontally, so the badge, the chip and the narrower texts
            // line up on the card's axis.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // آیکون جایزه
                Box(
                    Modifier.size(64.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Brush.verticalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))))
                        .border(1.5.dp, Color.White.copy(0.7f), RoundedCornerShape(18.dp)),
                    contentAlignment = Alignment.Center
                ) { Text("🎁", fontSize = 30.sp) }

                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(R.string.daily_reward_title),
                    style = MaterialTheme.typography.headlineSmall.copy(color = p.textPrimary, fontWeight = FontWeight.Black),
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.daily_reward_desc),
                    style = MaterialTheme.typography.bodyMedium.copy(color = p.textMuted),
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.height(16.dp))

                // نمایش 7 روز هفته
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each tile is in exactly one of three states. For example, with streak = 3,
                    // days 1–3 are completed and show a tick, day 4 is today and is gold, and days
                    // 5–7 are plain. With streak = 0, day 1 is today. With streak >= 7, every tile
                    // is ticked and none is marked as today.
                    for (day in 1..7) {
                        val isCompleted = day <= streak
                        val isToday = day == streak + 1
                        // The layer object is remembered per isToday value, so a new
                        // GraphicsLayerScale is built only when a tile's today status changes, not
                        // on every recomposition.
                        Box(
                            modifier = Modifier.size(36.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    when {
                                        // isCompleted and isToday can never both be true, since
                                        // day <= streak and day == streak + 1 exclude each other,
                                        // so the order of these branches does not change the
                                        // result.
                                        isCompleted -> Brush.verticalGradient(listOf(JoyTheme.brightBlue, Color(0xFF0D9488)))
                                        isToday     -> Brush.verticalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B)))
                                        else        -> Brush.verticalGradient(listOf(p.tileTop, p.tileBottom))
                                    },
                                )
                                .border(if (isToday) 1.6.dp else 1.dp, if (isToday) Color.White.copy(0.85f) else if (isCompleted) JoyTheme.brightBlue.copy(0.55f) else Color.White.copy(0.08f), RoundedCornerShape(10.dp))
                                .graphicsLayer(remember(isToday) { GraphicsLayerScale(isToday) }),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A completed tile replaces its day number with a tick. The dark text
                            // colours are picked to contrast with the teal gradient and the gold
                            // gradient behind them.
                            Text(
                                if (isCompleted) "✓" else day.toString(),
                                color = if (isCompleted) Color(0xFF04211A) else if (isToday) Color(0xFF78350F) else p.textMuted,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black,
                            )
                        }
                    }
                }

                Spacer(Modifier.height(10.dp))

                // مقدار پاداش امروز
                Box(
                    Modifier.clip(RoundedCornerShape(50.dp))
                        .background(p.chip)
                        .border(1.dp, p.cardBorder, RoundedCornerShape(50.dp))
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This local reward shadows the reward parameter, so the chip shows the value
                    // from save.dailyRewardForStreak for the day after the claimed count. For
                    // example, streak = 3 displays dailyRewardForStreak(4), which matches the tile
                    // highlighted as today.
                    val reward = save.dailyRewardForStreak(streak + 1)
                    // The amount is printed as the raw number followed by a coin emoji, with no
                    // digit grouping.
                    Text(
                        "${reward} 🪙",
                        color = p.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                    )
                }

                Spacer(Modifier.height(18.dp))

                // دکمه مطالبه
                NeonButton(
                    stringResource(R.string.claim_now) + "  ✨",
                    onClick = onClaim,
                    modifier = Modifier.fillMaxWidth(),
                    color = JoyTheme.peach,
                    textColor = Color(0xFF78350F),
                    borderColor = Color.White,
                    size = ButtonSize.Medium,
                )

                // دکمه مشاهده تبلیغ برای دو برابر (در صورتی که تبلیغ نشده باشد)
                if (!adWatched.value) {
                    // The spacer sits inside the condition, so its gap disappears along with the
                    // ad button once adWatched is true.
                    Spacer(Modifier.height(10.dp))

                    // Only onClaim, save and coins are keys here. The action keeps the isLoading
                    // and adWatched objects it was built with until one of those three keys
                    // changes, or until the block leaves and re-enters composition.
                    val rewardAdAction = remember(onClaim, save, coins) {
                        RewardAdAction(isLoading, onClaim, save, coins, adWatched)
                    }

                    // While isLoading is true, the button is disabled and ignores further taps.
                    NeonButton(
                        text = "🎬  با تماشای تبلیغ، دو برابر بگیر",
                        onClick = rewardAdAction,
                        enabled = !isLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                        color = p.surface,
                        textColor = p.textPrimary,
                        borderColor = JoyTheme.peach,
                        size = ButtonSize.Medium,
                    )
                }

                // This gap is always present, whether or not the ad button is shown, so the back
                // button keeps the same spacing from whichever button is above it.
                Spacer(Modifier.height(10.dp))

                // دکمه بازگشت
                NeonButton(
                    stringResource(R.string.back),
                    onClick = onClose,
                    modifier = Modifier.fillMaxWidth(),
                    color = p.tileTop,
                    textColor = p.textMuted,
                    borderColor = p.cardBorder,
                    size = ButtonSize.Medium,
                )
            }
        }
}
