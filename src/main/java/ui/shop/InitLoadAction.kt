/*
 * A suspending block that ignores the scope it is invoked with. It calls refreshTickets, imported
 * as startLoading, with the scope, context, ticket list state and booster state captured at
 * construction.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope
import ui.shop.refreshTickets as startLoading

class InitLoadAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val boosts: MutableState<List<TicketManager.Ticket>?>,
    private val booster: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(receiverScope: CoroutineScope) {
        // Loading is started against the captured scope rather than receiverScope.
        startLoading(this.scope, this.context, this.boosts, this.booster)
    }
}
