package androidx.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

/**
 * Dispatches on a; c and b take the types the chosen branch casts them to.
 */
class d_2(
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val b: Any?,
) : () -> Any? {

    /**
     * Always builds the link-opening form: a is 2, context goes in c and url in b.
     */
    constructor(scope: ColumnScope, context: Context, url: String) : this(2, context, url)

    override fun invoke(): Any? = when (a) {
        2 -> {
            val context = c as Context
            val url = b as String?
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                )
            }
            Unit
        }
        3 -> {
            // Raises values below 5 to 5, so 3 becomes 5 while 8 stays 8.
            val level = ((b as MutableIntState).intValue).coerceAtLeast(5)
            (c as (Int) -> Unit).invoke(level)
            Unit
        }
        4 -> {
            val holder = b as MutableState<String>
            val target = c as String
            if (holder.value != target) {
                holder.value = target
            }
            Unit
        }
        5 -> {
            val holder = b as MutableState<TicketManager.Category>
            holder.value = c as TicketManager.Category
            Unit
        }
        else -> error("d_2 has no kind $a")
    }
}
