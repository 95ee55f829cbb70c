package ui.shop

import android.app.Activity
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.BillingManager
import app.theme.JoyTheme
import ui.components.ButtonSize
import ui.components.NeonButton

@Composable
fun PremiumTab(
    manager: BillingManager,
    activity: Activity,
    onResult: (String) -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    // Animated crown + sparkle
    val infinite = rememberInfiniteTransition(label = "crownPulse")
    // Reverse swings the scale between 0.96 and 1.06, taking 1100 ms each way, so a full pulse
    // lasts 2.2 s.
    val crownScale by infinite.animateFloat(
        initialValue = 0.96f, targetValue = 1.06f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "crownScale"
    )
    // Restart makes this a sawtooth from 0 to 1 every 2600 ms. It drives both the dot radius and
    // the fade.
    val sparkle by infinite.animateFloat(
        0f, 1f,
        animationSpec = infiniteRepeatable(tween(2600), RepeatMode.Restart),
        label = "sparkle"
    )

    // Scrolling keeps the six perks and the buttons reachable on short screens. The padding comes
    // after verticalScroll, so it sits inside the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ── Hero card ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(10.dp, RoundedCornerShape(24.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
                .clip(RoundedCornerShape(24.dp))
                .background(colors.surface)
                .border(1.5.dp, colors.amber.copy(alpha = 0.35f), RoundedCornerShape(24.dp))
                .padding(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sparkles drawn behind the hero content
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize takes the size the Column below gives the Box, so the canvas
                // never changes the layout. It is declared first, so it draws behind the content.
                Canvas(modifier = Modifier.matchParentSize()) {
                    val gold = colors.gold
                    val count = 8
                    for (i in 0 until count) {
                        // Spreads the 8 dots evenly round a full turn, with 6.28 standing in for
                        // 2π. For example, i = 2 gives 2/8 × 6.28 = 1.57 rad, a quarter turn.
                        val a = (i / count.toFloat()) * 6.28f
                        // The radius is in pixels and grows from 54 to 94 as sparkle runs from 0
                        // to 1. The dots move outward and fade together.
                        val r = 54f + sparkle * 40f
                        val cx = size.width / 2f + kotlin.math.cos(a) * r
                        val cy = size.height / 2f + kotlin.math.sin(a) * r
                        // Alpha falls from 0.9 to 0 as sparkle reaches 1. The dots are invisible
                        // at the outer edge when Restart snaps them back to radius 54, so the jump
                        // isn't seen.
                        drawCircle(
                            color = gold.copy(alpha = (1f - sparkle) * 0.9f),
                            radius = 2.2f,
                            center = Offset(cx, cy)
                        )
                    }
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The scale lives in graphicsLayer, so it applies only at draw time and the
                    // 70dp slot never re-measures. At 1.06 the crown overdraws by about 2dp on
                    // each side.
                    Box(
                        modifier = Modifier
                            .size(70.dp)
                            .graphicsLayer { scaleX = crownScale; scaleY = crownScale }
                            .clip(RoundedCornerShape(20.dp))
                            .background(colors.gradientGold)
                            .border(1.5.dp, colors.cardBorder, RoundedCornerShape(20.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                            Text("👑", fontSize = 34.sp)
                    }

                    Spacer(Modifier.height(14.dp))
                    Text(
                        stringResource(R.string.premium),
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Black,
                        color = colors.textPrimary
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.premium_perks),
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp))
                    PerkRow("🚫", stringResource(R.string.premium_perk_no_ads))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("❤️", stringResource(R.string.premium_perk_hearts))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("✨", stringResource(R.string.premium_perk_skins))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("💎", stringResource(R.string.premium_perk_support))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("🏷️", stringResource(R.string.premium_perk_discount))
                    Spacer(Modifier.height(8.dp))
                    PerkRow("🪙", stringResource(R.string.premium_perk_double_coins))

                    Spacer(Modifier.height(22.dp))

                    // The badge replaces both buttons, so restore is only offered while isPremium
                    // is false.
                    if (manager.isPremium) {
                        // Already purchased badge
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(colors.emerald.copy(alpha = 0.14f))
                                .padding(horizontal = 18.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Text("✓", color = colors.emerald, fontWeight = FontWeight.Black)
                                Text(
                                    stringResource(R.string.premium_purchased),
                                    color = colors.emerald,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleSmall
                                )
                        }
                    } else {
                        // Price label
                        val priceText = "${stringResource(R.string.buy_premium)}  •  ${android.support.v4.media.session.b.r(389_000L / 10)} " +
                            stringResource(R.string.toman)
                        // The result string from the billing flow goes to onResult unchanged. This
                        // screen adds nothing to it.
                        NeonButton(
                            text = priceText,
                            onClick = { manager.launchBillingFlow(activity, onResult) },
                            modifier = Modifier.fillMaxWidth().widthIn(max = 340.dp),
                            containerColor = colors.amber,
                            contentColor = colors.onGold,
                            borderColor = colors.amber.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(10.dp))
                        // Without fillMaxWidth, this button sizes to its text and stays narrower
                        // than the buy button. The small size marks it as secondary.
                        NeonButton(
                            text = stringResource(R.string.restore_purchases),
                            onClick = { manager.restorePurchases(activity, onResult) },
                            modifier = Modifier.widthIn(max = 340.dp),
                            containerColor = colors.surface,
                            contentColor = colors.textSecondary,
                            borderColor = colors.cardBorder,
                            size = ButtonSize.Small
                        )
                    }
                }
            }
        }

        // Leaves room below the card at the end of the scroll, so its 10dp shadow isn't cut off by
        // the scroll edge.
        Spacer(Modifier.height(28.dp))
    }

}
