/*
 * Shows a rewarded ad when clicked. The callback it passes sets the flag, credits this level's
 * coins and syncs progress.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.domain.GameEngine

class RewardClickAction(val saveManager: SaveManager, val engine: GameEngine, val it: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
                AdManager.showRewarded({
                    it.value = true
                    // The coin count is read when the callback runs, not at click time.
                    val earned = engine.coinsInLevel
                    saveManager.addCoins(earned.toLong())
                    // Syncing after addCoins makes the synced state include the credited coins.
                    ProgressState.sync(saveManager)
                })
    }
}
