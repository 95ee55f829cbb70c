/*
 * Wraps the save manager's mission refresh as a suspend call.
 */
package ui.shop

import ir.cyvinex.blockboom.data.SaveManager

class RefreshMissionsRoutine(val saveManager: SaveManager) {
    suspend fun refreshMissionsRoutine() {
        saveManager.refreshMissions()
    }
}
