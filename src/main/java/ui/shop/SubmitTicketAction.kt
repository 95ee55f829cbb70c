/*
 * A suspending block that reads the title, message and category from their states and submits a
 * ticket through TicketManager.create. On success it passes the returned number to onCreated; on
 * failure it stores the exception message in the error state.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager
import kotlinx.coroutines.CoroutineScope

class SubmitTicketAction(
    private val context: Context,
    private val playerName: String,
    private val onCreated: (Int) -> Unit,
    private val titleState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val categoryState: MutableState<TicketManager.Category>,
    private val sendingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val title = this.titleState.value
        val message = this.messageState.value
        val category = this.categoryState.value
        val name = this.playerName
        // A blank name, whether empty or only spaces, is replaced by a fixed fallback name before
        // sending.
        val s = if (name.isBlank()) "بازیکن" else name
        val manager = TicketManager
        val result = manager.create(this.context, title, message, category, s)
        // The sending flag is cleared before either branch runs, so it resets on success and
        // failure alike. This method never sets it to true.
        this.sendingState.value = false
        if (result.isSuccess) {
            // A success carrying null is turned into 0 before onCreated is called.
            val it = result.getOrNull() ?: 0
            this.onCreated.invoke(it)
        } else {
            // When the exception has no message, the error state is set to null.
            this.errorState.value = result.exceptionOrNull()?.message
        }
    }
}
