package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun refreshTicketsPolling(
    scope: CoroutineScope,
    context: Context,
    id: Int,
    tickets: MutableState<String?>,
    thread: MutableState<TicketManager.Thread?>,
) {
    // A closed thread is never polled.
    if (thread.value?.status == "closed") return
    if (!scope.isActive) return

    // The first reload comes 8 seconds after start, then one every 8 seconds while the scope stays
    // active and the thread is not closed.
    delay(8_000L)

    while (thread.value?.status != "closed") {
        loadThread(context, id, tickets, thread, silent = true)
        if (!scope.isActive) return
        delay(8_000L)
    }
}
