/*
 * Binds a submit tap to a reply send: it ignores empty input and repeat taps, then runs
 * SendTicketReply in a coroutine with the page index and the shared states.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches [SendTicketReply] for the typed text unless it is blank or
 * a submission is already running; marks [loadingState] while busy.
 */
class ReferralSubmitAction(
    private val scope: CoroutineScope,
    private val codeState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
    private val pageIndex: Int,
    private val messageState: MutableState<String?>,
    private val resultState: MutableState<TicketManager.Thread?>,
) : () -> Unit {
    override fun invoke() {
        if (codeState.value.isBlank() || loadingState.value) return
        // Set synchronously before launch, so a second tap that arrives before the coroutine
        // starts is already rejected by the check above.
        loadingState.value = true
        scope.launch {
            // States map by name: the typed text goes in as feedback and the busy flag as editor.
            SendTicketReply(
                context = context,
                id = pageIndex,
                feedback = codeState,
                editor = loadingState,
                sheetError = messageState,
                inbox = resultState,
            )
        }
    }
}
