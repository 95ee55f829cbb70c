/*
 * Syncs progress from the save, refreshes lives, then sets the state telling whether the daily
 * reward is currently available.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LivesManager
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager

internal suspend fun ProgressRefresh(
    saveManager: SaveManager,
    livesManager: LivesManager,
    dailyRewardState: MutableState<Boolean>,
) {
    ProgressState.sync(saveManager)
    livesManager.refresh()
    dailyRewardState.value = saveManager.isDailyRewardAvailable()
}
