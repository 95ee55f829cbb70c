/*
 * Builds the upgrade shop shown with the game engine's level, with an optional score and coins
 * summary when `levelComplete` is true, an animated coin total, a one-tap buy for the cheapest
 * affordable upgrade, a one-column list of upgrade cards, a continue button and, for non-premium
 * players, a rewarded-ad offer. The screen keeps its mutable state in remembered holders: coins, a
 * purchase counter, the selected upgrade, the not-enough-coins flag, the free upgrades left and
 * the pending ad id. It hands these holders to `UpgradeActionHandler`, `UpgradeCardItem` and
 * `UpgradeOfferAction` rather than their values, and reads them here through delegated vars, so
 * writes made by those helpers recompose this screen. A `LaunchedEffect` clears the confirmation
 * banner and the coins note 1500 ms after either one is set.
 */
package ui.shop

import android.support.v4.media.session.NumberFormatter
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine
import ui.components.ButtonSize
import ui.components.neonButton

@Composable
@JvmName("statChip")
fun StatChip(label: String, value: String, color: Color) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF143D2E).copy(alpha = 0.92f),
                        Color(0xFF0E2E22).copy(alpha = 0.96f)
                    )
                )
            )
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(14.dp))
            .padding(horizontal = 18.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall.copy(
                color = JoyTheme.mint.copy(alpha = 0.78f),
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = value,
            style = MaterialTheme.typography.titleLarge.copy(
                color = color,
                fontWeight = FontWeight.Black
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** The upgrade route's name for [UpgradeScreen]. */
@Composable
fun upgradeScreen(engine: GameEngine, onContinue: () -> Unit, levelComplete: Boolean) =
    UpgradeScreen(engine, onContinue, levelComplete)

/**
 * `engine` supplies the mode, level, score and coins earned in the level. `onContinue` is called
 * by the continue button and is also passed to the ad offer. `levelComplete` picks the title and
 * decides whether the stat chips are shown.
 */
@Composable
fun UpgradeScreen(
    engine: GameEngine,
    onContinue: () -> Unit,
    levelComplete: Boolean
) {
    val colors = JoyTheme.joyThemeColors
    val context = LocalContext.current
    // The cast expects the application object to be `BlockBoomApp`; any other `Application`
    // subclass throws `ClassCastException` here.
    val app = context.applicationContext as BlockBoomApp
    val saveManager = app.saveManager
    // In RECORD mode this is the higher of the saved level and the engine's level; for example,
    // saved 7 and engine 9 give 9. Every other mode passes null to `UpgradeManager`.
    val bestLevel = if (engine.mode == GameMode.RECORD) {
        maxOf(saveManager.currentLevel, engine.level)
    } else {
        null
    }
    // The key includes `bestLevel`, so a new manager is built whenever the record level changes.
    // Otherwise the same instance survives recompositions and keeps the identity that the
    // remembered click handlers are keyed on.
    val upgradeManager = remember(context, bestLevel) {
        UpgradeManager(context, saveManager, bestLevel)
    }
    // `coinsState` reads `saveManager.coins` only once, on first composition. After that, the
    // total changes only when a helper writes to the holder.
    val coinsState = remember { mutableStateOf(saveManager.coins) }
    var coins by coinsState
    val selectedUpgradeState = remember { mutableStateOf<UpgradeId?>(null) }
    var selectedUpgrade by selectedUpgradeState
    val notEnoughCoinsState = remember { mutableStateOf(false) }
    var notEnoughCoins by notEnoughCoinsState

    // The day's free-upgrade count is also read once and then updated only through this holder.
    val freeUpgradesLeftState = remember { mutableIntStateOf(saveManager.freeUpgradesLeftToday()) }
    var freeUpgradesLeft by freeUpgradesLeftState
    // This holds the id of the upgrade whose ad is pending, or null when none is. It switches the
    // ad button's text and disables the button while an ad is pending.
    val isAdLoadingState = remember { mutableStateOf<UpgradeId?>(null) }
    var isAdLoading by isAdLoadingState
    val scope = rememberCoroutineScope()

    // The counter acts as a version number; its value is never shown.
    val counterState = remember { mutableIntStateOf(0) }
    var counter by counterState
    // This is recomputed on every recomposition, so a purchase that changes coins or levels can
    // change the suggestion or hide it (null).
    val smartUpgrade = upgradeManager.cheapestAffordable()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JoyTheme.joyThemeColors.gradientBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // These are two translucent decorative shapes. Their corner radius is half their size (110
        // of 220, 90 of 180), which rounds them off.
        Box(
            modifier = Modifier
                .size(220.dp)
                .align(Alignment.TopEnd)
                .padding(top = 10.dp)
                .background(colors.emerald.copy(alpha = 0.1f), RoundedCornerShape(110.dp))
        )
        Box(
            modifier = Modifier
                .size(180.dp)
                .align(Alignment.BottomStart)
                .padding(bottom = 80.dp)
                .background(colors.sky.copy(alpha = 0.08f), RoundedCornerShape(90.dp))
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(20.dp))

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title switches on `levelComplete` between the level-complete text and
                    // the plain upgrade text.
                    val shopTitle = if (levelComplete) {
                        "✦ ${stringResource(R.string.level_complete)}!"
                    } else {
                        "⚡ ${stringResource(R.string.upgrade)}"
                    }

                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50.dp))
                            .background(colors.surface)
                            .border(1.dp, colors.cardBorder, RoundedCornerShape(50.dp))
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = shopTitle,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = colors.textPrimary,
                                fontWeight = FontWeight.Black
                            )
                        )
                    }
                    Text(
                        text = "${stringResource(R.string.level)} ${engine.level}",
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = colors.sky,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.8.sp
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

            }
            // The score and earned-coins chips appear only after a completed level. Otherwise a
            // shorter spacer stands in, so the gap to the coin pill stays close.
            if (levelComplete) {
                Spacer(Modifier.height(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    StatChip(
                        label = stringResource(R.string.final_score),
                        value = NumberFormatter.formatNumber(engine.score),
                        color = JoyTheme.brightBlue
                    )

                    Spacer(Modifier.width(12.dp))

                    StatChip(
                        label = stringResource(R.string.level_earned_coins),
                        value = "+${NumberFormatter.formatNumber(engine.coinsInLevel)}",
                        color = JoyTheme.peach
                    )
                }
            } else {
                Spacer(Modifier.height(8.dp))
            }


            Spacer(Modifier.height(16.dp))
            // The shown total springs toward `coins` instead of jumping, so a purchase visibly
            // counts down. It is widened back to Long only for formatting.
            val displayCoins = animateIntAsState(
                targetValue = coins.toInt(),
                animationSpec = spring(dampingRatio = 0.7f, stiffness = 200f),
                label = "coinsAnim"
            ).value

            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(50.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0xFFFDE68A).copy(alpha = 0.92f),
                                Color(0xFFF59E0B).copy(alpha = 0.92f)
                            )
                        )
                    )
                    .border(1.2.dp, Color.White.copy(alpha = 0.62f), RoundedCornerShape(50.dp))
                    .padding(horizontal = 18.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("🪙", fontSize = 18.sp)

                    Text(
                        text = "${stringResource(R.string.coins)}  ${NumberFormatter.formatNumber(displayCoins.toLong())}",
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = Color(0xFF78350F),
                            fontWeight = FontWeight.Black
                        )
                    )
                }
            }

            // The quick-buy button exists only while `cheapestAffordable()` returns an upgrade.
            if (smartUpgrade != null) {
                Spacer(Modifier.height(8.dp))
                // The cost is read on each composition, so the label follows the upgrade's current
                // price.
                val cost = upgradeManager.costOf(smartUpgrade.id)
                // The click handler is remembered against the manager, the suggested upgrade, the
                // save manager, the engine and the context. This keeps one handler until the
                // suggestion changes, then builds a new one for the new upgrade.
                neonButton(
                    text = stringResource(
                        R.string.smart_upgrade,
                        stringResource(smartUpgrade.nameRes),
                        NumberFormatter.formatNumber(cost)
                    ),
                    onClick = remember(
                        upgradeManager,
                        smartUpgrade,
                        saveManager,
                        engine,
                        context
                    ) {
                        // Buys the suggested upgrade; on success the confirmation banner below shows
                        // and starts the 1500 ms reset, otherwise the not-enough-coins note does.
                        UpgradeActionHandler(upgradeManager, smartUpgrade, saveManager, engine, context, coinsState, counterState, selectedUpgradeState, notEnoughCoinsState)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    container = colors.surface,
                    textColor = colors.textPrimary,
                    border = colors.emerald.copy(alpha = 0.5f),
                    size = ButtonSize.Medium
                )
            }
            Spacer(Modifier.height(8.dp))

            // Read so that each purchase recomposes the screen
            val currentCounter = counter
            // The grid content is rebuilt only when one of these keys changes, not on each
            // purchase. This works because the cards receive the state holders themselves, not
            // snapshots of their values.
            val shopList = remember(
                upgradeManager, colors, saveManager, engine, context
            ) {
                // An anonymous extension function gives the lambda the `LazyGridScope` receiver
                // that `LazyVerticalGrid` expects for its `content`.
                fun androidx.compose.foundation.lazy.grid.LazyGridScope.() {
                    // One card per upgrade that UpgradeManager defines, in the order of its defs.
                    items(upgradeManager.defs.size) { index ->
                        UpgradeCardItem(upgradeManager.defs, upgradeManager, colors, saveManager, engine, context, coinsState, counterState, selectedUpgradeState, notEnoughCoinsState)(this, index)
                    }
                }
            }
            // A single fixed column stacks the cards vertically. `weight(1f)` gives the grid the
            // height left over between the header and the bottom buttons, and the grid scrolls
            // inside that height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                content = shopList
            )

            // Continue only calls `onContinue`; nothing is bought or saved here.
            neonButton(
                text = stringResource(R.string.btn_continue),
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                container = colors.emerald,
                border = JoyTheme.brightBlue,
                size = ButtonSize.Large
            )

            // This note appears only after a purchase fails for lack of coins, and the effect
            // below removes it after 1500 ms.
            if (notEnoughCoins) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.not_enough_coins),
                    color = colors.amber,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // The ad offer is hidden for premium players and once the free upgrades for the day
            // reach zero.
            val isPremium = ProgressState.isPremium.value
            if (!isPremium && freeUpgradesLeft > 0) {
                Spacer(Modifier.height(8.dp))
                // The label switches on whether an ad is pending. The idle label also shows the
                // current `freeUpgradesLeft` count.
                val adButtonText = if (isAdLoading != null) {
                    "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u062a\u0628\u0644\u06cc\u063a\u2026"
                } else {
                    "\ud83c\udfac  \u06cc\u06a9 \u0633\u0637\u062d \u0627\u0631\u062a\u0642\u0627 \u0631\u0627\u06cc\u06af\u0627\u0646 \u2014 \u0628\u0627 \u062a\u0645\u0627\u0634\u0627\u06cc \u062a\u0628\u0644\u06cc\u063a ($freeUpgradesLeft \u0628\u0627\u0642\u06cc\u200c\u0645\u0627\u0646\u062f\u0647)"
                }
                // `this` here is the enclosing Column's scope, passed on to `UpgradeOfferAction`.
                // Disabling the button while `isAdLoading` is set stops a second tap from starting
                // another ad before the first one finishes.
                neonButton(
                    text = adButtonText,
                    onClick = remember(upgradeManager, onContinue, saveManager, engine) {
                        // Offers the cheapest open upgrade for a rewarded ad; the pending id disables
                        // this button until the ad grants the level or fails. With nothing left to
                        // offer, the screen continues.
                        UpgradeOfferAction(upgradeManager, this, onContinue, isAdLoadingState, saveManager, engine, freeUpgradesLeftState, coinsState, counterState, selectedUpgradeState, notEnoughCoinsState)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    container = colors.surface,
                    textColor = colors.textPrimary,
                    border = JoyTheme.peach,
                    enabled = isAdLoading == null,
                    size = ButtonSize.Medium
                )
            }
        }
    }

    // The effect restarts whenever either key changes, and the restart cancels the pending delay.
    // For example, buying upgrade A at 0 ms and upgrade B at 1000 ms clears both at 2500 ms.
    // Setting the same id again does not change the key, so the first timer still clears it at
    // 1500 ms.
    LaunchedEffect(selectedUpgrade, notEnoughCoins) {
        // When both values are already cleared, the effect does nothing, so clearing them does not
        // start another timer.
        if (selectedUpgrade != null || notEnoughCoins) {
            kotlinx.coroutines.delay(1500)
            selectedUpgrade = null
            notEnoughCoins = false
        }
    }

    // The confirmation banner is composed after the main content at the bottom centre, and it is
    // visible only while `selectedUpgrade` is non-null.
    if (selectedUpgrade != null) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            Text(
                text = "✅ ${stringResource(R.string.upgrade)}",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier
                    .background(JoyTheme.darkTeal, RoundedCornerShape(16.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                color = colors.amberLight,
                textAlign = TextAlign.Center
            )
        }
    }
}
