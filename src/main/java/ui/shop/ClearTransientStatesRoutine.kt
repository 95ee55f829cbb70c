package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.UpgradeId
import kotlinx.coroutines.delay

class ClearTransientStatesRoutine(val selectedUpgrade: MutableState<UpgradeId?>, val notEnoughCoins: MutableState<Boolean>) {
    suspend fun clearTransientStatesRoutine() {
        // selectedUpgrade wins: when both are set, only it is cleared this run and notEnoughCoins
        // stays true.
        if (selectedUpgrade.value != null) {
            delay(1200)
            selectedUpgrade.value = null
        } else if (notEnoughCoins.value) {
            delay(1500)
            notEnoughCoins.value = false
        }
    }
}
