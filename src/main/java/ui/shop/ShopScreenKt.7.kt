package ui.shop

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.ProgressState
import kotlinx.coroutines.delay
import ui.components.ButtonSize
import ui.components.PremiumActiveBanner
import ui.components.neonButton

// Shop screen: a header with the back button and title, the balance and premium
// banner, a row of tabs for coin packs, skins and premium, the selected tab's
// content, and an overlay shown while a message is set.
@Composable
fun ShopScreen(
    onBack: () -> Unit,
) {
    val c = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    // Throws ClassCastException if the application class is not BlockBoomApp.
    val app = context.applicationContext as BlockBoomApp
    val saveManager = app.saveManager
    val billingManager = app.billingManager
    val skinManager = app.skinManager
    // Null when the context is not an Activity itself, for example a wrapper; the purchase tabs
    // then receive null.
    val activity = context as? Activity

    // Plain remember: the selected tab resets to 0 when the activity is recreated.
    var tab by remember { mutableStateOf(0) } // 0=coinPacks,1=skins,2=premium
    var message by remember { mutableStateOf<String?>(null) }

    // Keyed on the message, so a new text cancels the running timer and starts a fresh 2.5 s one.
    // Setting the same text again leaves the state unchanged and does not restart it.
    LaunchedEffect(message) {
        if (message != null) {
            delay(2500)
            message = null
        }
    }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { saveManager.syncProgressAndSkin(skinManager) }

    Box(
        modifier = Modifier.fillMaxSize().background(c.gradientBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(modifier = Modifier.align(Alignment.CenterStart), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    neonButton(text = stringResource(R.string.back), onClick = onBack, color = c.accent, textColor = c.textPrimary, borderColor = c.accentBorder, size = ButtonSize.Small)
                }
                // Aligned to the centre of the full-width box, so the title stays centred whatever
                // the back button's width.
                Text(text = stringResource(R.string.shop), modifier = Modifier.align(Alignment.Center), color = c.textPrimary, style = MaterialTheme.typography.headlineMedium)
            }

            // Read during composition, so a change to coins or premium redraws the pill.
            BalancePill(
                coins = ProgressState.coins.longValue,
                isPremium = ProgressState.isPremium.value,
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            PremiumActiveBanner(saveManager, modifier = Modifier.padding(horizontal = 16.dp))

            Spacer(modifier = Modifier.height(14.dp))

            // Tabs
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                TabButton(text = stringResource(R.string.coin_packs), selected = tab == 0, onClick = { tab = 0 }, modifier = Modifier.weight(1f))
                TabButton(text = stringResource(R.string.skins_tab), selected = tab == 1, onClick = { tab = 1 }, modifier = Modifier.weight(1f))
                TabButton(text = stringResource(R.string.premium_tab), selected = tab == 2, onClick = { tab = 2 }, modifier = Modifier.weight(1f))
            }

            Spacer(modifier = Modifier.height(14.dp))

            // weight(1f) gives the tab content the height left below the header, balance and tabs.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Any value other than 0 or 1 shows the premium tab.
                when (tab) {
                    0 -> CoinPacksTab(billingManager = billingManager, activity = activity, onPurchased = { message = it })
                    1 -> skinsTab(manager = skinManager, onEquipped = { message = it })
                    else -> PremiumTab(billingManager = billingManager, activity = activity, onPurchased = { message = it })
                }
            }
        }

        // Placed after the Column inside the Box so the overlay draws on top of the content.
        message?.let { m ->
            Box(modifier = Modifier.fillMaxSize().padding(bottom = 24.dp), contentAlignment = Alignment.BottomCenter) {
                Surface(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = c.textPrimary,
                    shadowElevation = 10.dp,
                ) {
                    Text(text = m, color = c.background, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp))
                }
            }
        }
    }
}
