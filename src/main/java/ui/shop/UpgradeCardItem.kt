/*
 * Renders one upgrade card in a lazy grid at a given index, with an entrance animation and a buy
 * handler. Alpha and vertical offset animatables start at 0 and 28 and are remembered per upgrade
 * id. A staggered routine launched for that id animates them, and a graphics layer applies them.
 * The card's level, lock, cost and price fields are read from the upgrade manager on each
 * composition. The shared coin, selected-level, dialog and purchase states go to the purchase
 * handler.
 */
package ui.shop

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine
import ui.components.UpgradeCard
import kotlin.NoWhenBranchMatchedException

internal class UpgradeCardItem(
    val upgrades: List<UpgradeManager.UpgradeDef>,
    val upgradeManager: UpgradeManager,
    val palette: JoyThemeColors,
    val saveManager: SaveManager,
    val engine: GameEngine,
    val context: Context,
    val coins: MutableState<Long>,
    val selectedLevel: MutableIntState,
    val dialogVisible: MutableState<UpgradeId?>,
    val purchaseState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie within upgrades, or the list lookup throws.
        val def = upgrades[index]
        val id = def.id
        // Keyed by id, so the same upgrade keeps its animation progress across recompositions. A
        // different id in this slot starts again from 0 and 28.
        val alpha = remember(id) { Animatable(0f) }
        val y = remember(id) { Animatable(28f) }

        LaunchedEffect(id) {
            StaggeredLaunchRoutine().staggeredLaunchRoutine(index, alpha, y, this)
        }

        Box(
            modifier = Modifier.graphicsLayer(GraphicsLayerAlphaOffset(alpha, y))
        ) {
            val level = upgradeManager.levelOf(id)
            val isMaxed = upgradeManager.isMaxed(id)
            val isLocked = upgradeManager.isLocked(id)
            val cost = upgradeManager.costOf(id)
            // Reading coins.value here makes the card recompose when the balance changes. Example:
            // 500 coins against a cost of 300 is affordable only when the upgrade is neither maxed
            // nor locked.
            val affordable = !isMaxed && !isLocked && coins.value >= cost

            UpgradeCard(
                name = stringResource(def.nameRes),
                icon = def.icon,
                // Tint per upgrade, chosen by the upgrade's position in its enum
                color = when (id.ordinal) {
                    // Only ordinals 0 to 5 have a colour; any other id throws during composition.
                    0 -> Color(0xFFA855F7)
                    1 -> palette.sky
                    2 -> palette.emerald
                    3 -> Color(0xFFFB923C)
                    4 -> Color(0xFFFBBF24)
                    5 -> Color(0xFF818CF8)
                    else -> throw NoWhenBranchMatchedException()
                },
                level = level,
                maxLevel = def.maxLevel,
                effect = upgradeManager.currentEffect(id),
                nextEffect = if (isMaxed) "-" else upgradeManager.nextEffect(id),
                price = cost,
                maxed = isMaxed,
                originalPrice = upgradeManager.listPriceOf(id),
                unlimited = upgradeManager.isUnowned(id),
                locked = isLocked,
                requiredLevel = upgradeManager.unlockLevelOf(id),
                affordable = affordable,
                onBuy = remember(upgradeManager, def, saveManager, engine, context) {
                    // Only the five remember keys rebuild this handler. The state objects are
                    // captured when it is first built.
                    UpgradePurchaseLambda(
                        upgradeManager,
                        def,
                        saveManager,
                        engine,
                        context,
                        coins,
                        selectedLevel,
                        dialogVisible,
                        purchaseState
                    )
                }
            )
        }
    }
}
