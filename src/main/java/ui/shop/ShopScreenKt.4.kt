package ui.shop

import android.app.Activity
import android.support.v4.media.session.b_2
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.AppResources
import ir.cyvinex.blockboom.data.BillingManager
import ir.cyvinex.blockboom.data.MyketConfig
import ui.components.neonButton

@Composable
fun FeaturedOfferCard(
    pack: MyketConfig.CoinPack,
    billing: BillingManager,
    activity: Activity,
    onResult: (String) -> Unit,
) {
    val c = app.theme.JoyTheme.joyThemeColors
    // One phase runs 0 to 1 over 1800 ms and then back, so a full pulse takes 3.6 s. At phase 0.5
    // the alpha is 0.5 * 0.4 + 0.45 = 0.65.
    val transition = rememberInfiniteTransition(label = "offerPulse")
    // Border alpha pulses between 0.45 and 0.85
    val pulse = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(1800), repeatMode = RepeatMode.Reverse),
        label = "offerPhase",
    ).value * 0.4f + 0.45f
    // Shadow comes before clip so it is drawn outside the rounded edge and not cut off. Clip comes
    // before background so the gradient takes the 22.dp corners. Border follows so it sits on top
    // of the gradient. Padding is last so only the content is inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(22.dp), ambientColor = c.cardShadow, spotColor = c.cardShadow)
            .clip(RoundedCornerShape(22.dp))
            .background(c.gradientGoldSoft)
            .border(2.dp, c.amber.copy(alpha = pulse), RoundedCornerShape(22.dp))
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(c.gradientGold),
                contentAlignment = Alignment.Center,
            ) { Text("\uD83C\uDF81", fontSize = 26.sp) }
            Spacer(Modifier.width(14.dp))
            // Weight lets the text take the width left over after the 54.dp icon and the 14.dp
            // gap.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        stringResource(AppResources.string.best_value),
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(c.gradientGold)
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        color = c.onGold,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Black,
                    )
                    Text(b_2.r(pack.coins), color = c.textPrimary, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall)
                    Text(stringResource(AppResources.string.coins), color = c.amber, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                }
                Spacer(Modifier.height(4.dp))
                // Integer division turns rial into toman and drops any remainder, so 150005
                // becomes 15000.
                Text(
                    "${b_2.r(pack.priceRial / 10)} ${stringResource(AppResources.string.toman)}",
                    color = c.textSecondary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        // Each tap starts a new purchase, and whatever string it returns goes to onResult.
        neonButton(
            stringResource(AppResources.string.buy),
            onClick = { onResult(billing.purchase(activity, pack)) },
            modifier = Modifier.fillMaxWidth(),
            color = c.amber,
            textColor = c.onGold,
            glow = c.amber.copy(alpha = 0.5f),
        )
    }
}
