/*
 * Makes a single non-silent loadThread call for thread all, passing selected and tab as its two
 * state holders. This is the same call as refreshTicketsOnce.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

private suspend fun refreshTicketsTask(
    context: Context,
    all: Int,
    selected: MutableState<String?>,
    tab: MutableState<TicketManager.Thread?>,
) {
    loadThread(context, all, selected, tab, silent = false)
}
