/*
 * Offers the cheapest upgrade that is neither maxed nor locked and has a positive cost, records
 * its id and shows a rewarded ad with FreeUpgradeAction and NameActionLambda callbacks. When no
 * upgrade qualifies, it clears the offered id and dismisses.
 */
package ui.shop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine

internal class UpgradeOfferAction(
    private val upgrades: UpgradeManager,
    scope: ColumnScope,
    private val dismiss: () -> Unit,
    private val offeredId: MutableState<UpgradeId?>,
    private val save: SaveManager,
    private val engine: GameEngine,
    private val coins: MutableIntState,
    private val message: MutableState<Long>,
    private val level: MutableIntState,
    private val claimed: MutableState<UpgradeId?>,
    private val reward: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // offer the cheapest upgrade that can still be bought
        upgrades.defs
            .filter { upgrades.isMaxed(it.id).not() }
            .filter { upgrades.isLocked(it.id).not() }
            .filter { upgrades.costOf(it.id) > 0 }
            .minByOrNull { upgrades.costOf(it.id) }
            ?.also {
                // The id is stored before the ad starts, so both callbacks share state that
                // already holds it.
                offeredId.value = it.id
                AdManager.showRewarded(FreeUpgradeAction(save, upgrades, it, engine, offeredId, coins, message, level, claimed), NameActionLambda(offeredId, reward, 1))
            }
            ?: run {
                offeredId.value = null
                dismiss()
            }
    }
}
