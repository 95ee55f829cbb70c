package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.UpgradeId
import kotlinx.coroutines.delay

class ClearTransientStatesRoutine(val t: MutableState<UpgradeId?>, val h: MutableState<Boolean>) {
    suspend fun clearTransientStatesRoutine() {
        // t wins: when both are set, only t is cleared this run and h stays true.
        if (t.value != null) {
            delay(1200)
            t.value = null
        } else if (h.value) {
            delay(1500)
            h.value = false
        }
    }
}
