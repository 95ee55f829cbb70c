package ui.shop

import android.app.Activity
import android.support.v4.media.session.b_2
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
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.BillingManager
import ir.cyvinex.blockboom.data.MyketConfig
import ui.components.ButtonSize
import ui.components.neonButton

// One purchasable coin pack: its icon, coin count, price, savings tag and buy button.
@Composable
fun CoinPackRow(
    pack: MyketConfig.CoinPack,
    manager: BillingManager,
    activity: Activity?,
    onPurchased: (Int) -> Unit,
) {
    val colors = JoyTheme.colors

    Row(
        modifier =
            Modifier.fillMaxWidth()
                .shadow(
                    4.dp,
                    RoundedCornerShape(18.dp),
                    ambientColor = colors.cardShadow,
                    spotColor = colors.cardShadow,
                )
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface)
                .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
                .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Coin stack
        Box(
            modifier =
                Modifier.size(46.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.gradientGold),
            contentAlignment = Alignment.Center,
        ) { Text("🪙", fontSize = 22.sp) }

        Spacer(Modifier.width(12.dp))

        // Weight 1 lets the text column take all leftover width, which keeps the buy button at the
        // row's end whatever the text length.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // A single line keeps large coin counts from wrapping and pushing the coins label
                // out of line.
                Text(
                    b_2.r(pack.coins),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    stringResource(R.string.coins),
                    color = colors.textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.height(2.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Prices are stored in rials and shown in tomans, ten rials to the toman; integer
                // division drops any remainder, so 125,005 rials shows as 12,500.
                Text(
                    "${b_2.r(pack.priceRial / 10)} ${stringResource(R.string.toman)}",
                    color = colors.textMuted,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                )
                val savings = pack.savingsPercent()
                // The savings tag appears only for a positive percentage; zero or negative hides
                // it and leaves just the price.
                if (savings > 0) {
                    Text(
                        stringResource(R.string.save_percent, savings),
                        color = colors.teal,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // Rough number of levels the pack's coins are worth, at least one.
            Spacer(Modifier.height(2.dp))
            // Integer division rounds down, then the floor of one applies: 5,000 coins gives 3,
            // while 1,000 coins gives 0, which is raised to 1.
            val approxLevels =
                (pack.coins / 1275L).coerceAtLeast(1L).toString()
            Text(
                stringResource(R.string.pack_worth_levels, approxLevels),
                color = colors.textMuted,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }

        Spacer(Modifier.width(10.dp))

        neonButton(
            text = stringResource(R.string.buy),
            onClick = {
                val act = activity
                if (act != null) {
                    // A purchase starts only when an activity is present; with a null activity the
                    // tap does nothing and onPurchased is never called.
                    manager.launchPurchase(act, MyketConfig.Skus.sku(pack.id), onPurchased)
                }
            },
            glowColor = colors.emerald,
            glowIntensity = colors.emerald.copy(alpha = 0.45f),
            size = ButtonSize.Small,
        )
    }
}
