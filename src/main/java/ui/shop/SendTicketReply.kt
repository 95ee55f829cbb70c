/*
 * Sends the feedback text as a reply to ticket id, then shows the failure message or clears the
 * draft and reloads the thread.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

suspend fun SendTicketReply(context: Context, id: Int, feedback: MutableState<String>, editor: MutableState<Boolean>, sheetError: MutableState<String?>, inbox: MutableState<TicketManager.Thread?>) {
    TicketManager.reply(context, id, feedback.value)
        .also { editor.value = false }
        .apply {
            if (isFailure) {
                sheetError.value = exceptionOrNull()?.message
            } else {
                feedback.value = ""
                loadThread(context, id, sheetError, inbox, true)
            }
        }
}
