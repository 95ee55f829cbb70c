/*
 * Claims pending reward coins; a positive amount is added to progress, synced, then published
 * through claimedCoins.
 */
package app.background

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.RewardService

class ClaimCoinsTask(private val app: BlockBoomApp) {
    suspend operator fun invoke() {
        val amount = RewardService.claimPendingCoins(app)
        // Zero or negative claims change nothing.
        if (amount > 0) {
            app.progress().addCoins(amount.toLong())
            ProgressState.sync(app.progress())
            app.claimedCoins.value = amount
        }
    }
}
