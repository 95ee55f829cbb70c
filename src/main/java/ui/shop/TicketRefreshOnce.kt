/*
 * Loads ticket thread id once through loadThread with silent set to false, whereas the polling
 * refresher passes true.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

private suspend fun refreshTicketsOnce(
    context: Context,
    id: Int,
    tickets: MutableState<String?>,
    thread: MutableState<TicketManager.Thread?>,
) {
    loadThread(context, id, tickets, thread, silent = false)
}
