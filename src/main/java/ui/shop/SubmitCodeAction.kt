/*
 * Serves as a click handler that guards the redeem flow. It rejects incomplete codes and repeat
 * taps, sets the busy flag, and then launches a ReferralRedeemer in scope. The redeemer receives
 * the four message texts and the shared code, busy, message and status states.
 */
package ui.shop

import android.content.Context

import androidx.compose.runtime.MutableState

import ir.cyvinex.blockboom.data.RewardService
import ir.cyvinex.blockboom.data.SaveManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit-code button action: once an 8-character code is entered and no submission
 * is running, marks the submission as running and starts it in [scope].
 */
class SubmitCodeAction(
    val scope: CoroutineScope,
    val codeState: MutableState<String>,
    val submittingState: MutableState<Boolean>,
    val context: Context,
    val saveManager: SaveManager,
    val firstInput: String,
    val secondInput: String,
    val thirdInput: String,
    val fourthInput: String,
    val messageState: MutableState<String?>,
    val statusState: MutableState<RewardService.ReferralStatus?>,
) : () -> Unit {
    override operator fun invoke() {
        // A code of any other length, such as 7 chars, is ignored, and so is a tap while a
        // submission is running.
        if (codeState.value.length != 8 || submittingState.value) {
            return
        }
        // The flag is set before launching, so taps that arrive before the coroutine starts are
        // already rejected. Nothing here resets it; that is left to whatever holds it as
        // busyState.
        submittingState.value = true
        scope.launch {
            ReferralRedeemer(
                context = context,
                saveManager = saveManager,
                alreadyUsedText = firstInput,
                badFormatText = secondInput,
                offlineText = thirdInput,
                genericErrorText = fourthInput,
                codeState = codeState,
                busyState = submittingState,
                messageState = messageState,
                balanceStatusState = statusState,
            ).redeem()
        }
    }
}
