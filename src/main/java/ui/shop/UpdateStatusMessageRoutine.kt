package ui.shop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ir.cyvinex.blockboom.data.PlayerSyncManager

class UpdateStatusMessageRoutine(val loading: State<Boolean>, val status: MutableState<String>) {
    suspend fun updateStatusMessageRoutine() {
        // While loading is true the current message is left unchanged.
        if (!loading.value) {
            // Status text based on lastError
            if (PlayerSyncManager.lastError.value == null) {
                status.value = "به\u200cروز"
            } else {
                status.value = "خطا — دوباره امتحان کن"
            }
        }
    }
}
