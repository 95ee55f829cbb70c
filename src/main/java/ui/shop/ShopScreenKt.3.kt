package ui.shop

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.AdRewards
import ir.cyvinex.blockboom.data.BillingManager
import ir.cyvinex.blockboom.data.MyketConfig

@Composable
fun CoinPacksTab(manager: BillingManager, activity: Activity, onPurchased: (Int) -> Unit) {
    val c = JoyTheme.joyThemeColors()
    // Read the SaveManager from the Application.
    val saveManager = (LocalContext.current.applicationContext as BlockBoomApp).saveManager
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        // Free-coins card, shown while rewarded-ad watches remain today.
        if (saveManager.adWatchesLeftToday() > 0) {
            FreeCoinsCard(
                coins = AdRewards.coinsForLevel(saveManager.getCurrentLevel()),
                adWatchesLeft = saveManager.adWatchesLeftToday(),
                onClaim = remember(saveManager, onPurchased) { RewardClaimAction(saveManager, onPurchased) },
            )
            Spacer(Modifier.height(14.dp))
        }

        // Store not connected yet, or unavailable.
        if (!manager.isReady) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(c.cardBackground)
                    .border(1.dp, c.cardBorder, RoundedCornerShape(14.dp))
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("⏳", fontSize = 18.sp)
                Text(
                    stringResource(
                        if (manager.errorMessage != null) R.string.billing_unavailable
                        else R.string.shop_connecting
                    ),
                    color = c.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(14.dp))
        }

        // Featured offer, shown above the regular packs.
        featuredOfferCard(MyketConfig.OFFER_PACK, manager, activity, onPurchased)
        Spacer(Modifier.height(20.dp))

        Text(
            stringResource(R.string.coin_packs),
            color = c.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(10.dp))

        // Rows follow the list order of COIN_PACKS; an empty list leaves only the heading.
        for (pack in MyketConfig.COIN_PACKS) {
            coinPackRow(pack, manager, activity, onPurchased)
            Spacer(Modifier.height(10.dp))
        }
        Spacer(Modifier.height(24.dp))
    }
}
