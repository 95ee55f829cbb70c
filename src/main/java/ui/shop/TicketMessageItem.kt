/*
 * Shows the current error message as a lazy-list card whose retry action calls refreshTickets,
 * handing it the same error and ticket states this item was built with.
 */
package ui.shop

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope

class TicketMessageItem(
    private val theme: JoyThemeColors,
    private val scope: CoroutineScope,
    private val context: Context,
    private val messageState: MutableState<String?>,
    private val ticketsState: MutableState<List<TicketManager.Ticket>?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // messageState must hold a message whenever this item is composed; a null value throws
        // here.
        val msg = messageState.value!!
        ErrorCard(
            message = msg,
            onRetry = remember(scope, context) {
                { refreshTickets(
                    scope = scope,
                    context = context,
                    error = messageState,
                    tickets = ticketsState,
                ) }
            },
            colors = theme,
        )
    }
}
