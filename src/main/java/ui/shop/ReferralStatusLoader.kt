package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.RewardService

/**
 * Loads the current [RewardService.ReferralStatus] via [RewardService.referralStatus].
 */
class ReferralStatusLoader(
    private val context: Context,
    private val statusState: MutableState<RewardService.ReferralStatus?>,
    private val loadingState: MutableState<Boolean>,
) {
    /**
     * Stores the loaded referral status in [statusState], then clears [loadingState].
     */
    suspend fun load() {
        // loadingState is cleared only after referralStatus returns; if that call throws, it stays
        // true.
        statusState.value = RewardService.referralStatus(context)
        loadingState.value = false
    }
}
