package app.lives.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.R

/**
 * Mode 0 puts the "ad not ready" message into [state];
 * any other mode copies the text held in [state] to the clipboard.
 */
class RecoveryClipboardAction(
    private val context: Context,
    private val state: MutableState<String?>,
    private val mode: Int,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> state.value = context.getString(R.string.ad_not_ready_retry)
            else -> {
                val value = state.value
                // Blank or whitespace text is never copied, so the clipboard keeps its earlier
                // contents.
                if (!value.isNullOrBlank()) {
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                    val clipboard = context.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("blockboom_recovery", value))
                }
            }
        }
    }
}
