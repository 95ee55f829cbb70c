/*
 * Wraps the rewarded-ad flow in function objects. ShowRewardedAdAction clears the message, then
 * passes AdManager.showRewarded two actions: a RewardClaimAction, which grants three lives, sets
 * the granted message and calls onFinished, and a RecoveryClipboardAction built with the same
 * context and message state.
 */
package app.lives.dialogs

import android.content.Context

import androidx.compose.runtime.MutableState

import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.LivesManager

class ShowRewardedAdAction(
    private val messageState: MutableState<String?>,
    private val livesManager: LivesManager,
    private val context: Context,
    private val onFinished: () -> Unit
) : () -> Unit {
    override fun invoke() {
        messageState.value = null
        AdManager.showRewarded(
            RewardClaimAction(livesManager, context, onFinished, messageState),
            RecoveryClipboardAction(context, messageState, 0)
        )
    }
}

class RewardClaimAction(
    private val livesManager: LivesManager,
    private val context: Context,
    private val onFinished: () -> Unit,
    private val messageState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        livesManager.grantLives(3)
        messageState.value = context.getString(R.string.hearts_granted)
        onFinished()
    }
}
