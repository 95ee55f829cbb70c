/*
 * Finishes a referral-code redemption. It awaits the service result and turns a failure into one
 * of four caller-supplied messages. On success it credits coins, syncs progress, clears the input
 * and reloads the referral status, writing each result into Compose states.
 */
package ui.shop

import android.content.Context
import android.support.v4.media.session.NumberFormatter
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.RewardService
import ir.cyvinex.blockboom.data.SaveManager

/**
 * Redeems the entered referral code via [RewardService.redeemReferral]:
 * maps server errors to messages, credits the rewarded coins and
 * refreshes the referral status.
 */
class ReferralRedeemer(
    private val context: Context,
    private val saveManager: SaveManager,
    private val alreadyUsedText: String,
    private val badFormatText: String,
    private val offlineText: String,
    private val genericErrorText: String,
    private val codeState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val balanceStatusState: MutableState<RewardService.ReferralStatus?>,
) {

    suspend fun redeem() {
        val result = RewardService.redeemReferral(context, codeState.value)
        // Cleared before the branch, so both the failure and the success paths leave busyState
        // false.
        busyState.value = false
        if (result.isFailure) {
            // Matched on the exception message text; a null or any other message falls to
            // genericErrorText.
            messageState.value = when (result.exceptionOrNull()?.message) {
                "already_used" -> alreadyUsedText
                "bad_format" -> badFormatText
                "offline" -> offlineText
                else -> genericErrorText
            }
            return
        }
        // A null success value credits 0; for example, a reward of 250 adds 250L coins and is
        // shown formatted in the message.
        val reward = result.getOrNull() ?: 0
        saveManager.addCoins(reward.toLong())
        // Synced after addCoins so the shared progress sees the new balance.
        ProgressState.sync(saveManager)
        messageState.value =
            "${NumberFormatter.formatNumber(reward.toLong())} سکه گرفتی 🎉"
        codeState.value = ""
        // Refresh the referral status after a successful redeem.
        balanceStatusState.value = RewardService.referralStatus(context)
    }
}
