package ui.shop

import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SkinManager

/**
 * invoke syncs [ProgressState] from the save data and refreshes the skin manager.
 */
class SyncProgressAndSkinCoroutine(
    val saveManager: SaveManager,
    val skinManager: SkinManager,
) {
    suspend operator fun invoke() {
        // If sync throws, the skin refresh is skipped.
        ProgressState.sync(saveManager)
        skinManager.refresh()
    }
}
