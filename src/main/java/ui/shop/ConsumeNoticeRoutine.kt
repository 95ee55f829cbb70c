/*
 * Consumes the pending sync notice, calling the manager only when a notice exists.
 */
package ui.shop

import androidx.compose.runtime.State
import ir.cyvinex.blockboom.data.PlayerSyncManager

class ConsumeNoticeRoutine(val notice: State<String?>) {
    suspend fun consumeNoticeRoutine() {
        if (notice.value != null) {
            PlayerSyncManager.consumeNotice()
        }
    }
}
