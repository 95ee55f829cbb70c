package ui.shop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ir.cyvinex.blockboom.data.PlayerSyncManager

class UpdateStatusMessageRoutine(val l: State<Boolean>, val o: MutableState<String>) {
    suspend fun updateStatusMessageRoutine() {
        // While l is true the current message is left unchanged.
        if (!l.value) {
            // Status text based on lastError
            if (PlayerSyncManager.lastError.value == null) {
                o.value = "به\u200cروز"
            } else {
                o.value = "خطا — دوباره امتحان کن"
            }
        }
    }
}
