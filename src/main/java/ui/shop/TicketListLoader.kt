package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

private suspend fun loadTickets(
    context: Context,
    loading: MutableState<String?>,
    tickets: MutableState<List<TicketManager.Ticket>?>,
) {
    // Clear the previous error first so a later success shows no stale message.
    loading.value = null
    // A null success result is stored as an empty list.
    TicketManager.list(context)
        .onSuccess { tickets.value = it ?: emptyList() }
        .onFailure {
            loading.value = it.message
            // Keep any previously fetched tickets; only fall back to an
            // empty list when nothing was loaded yet.
            if (tickets.value == null) tickets.value = emptyList()
        }
}
