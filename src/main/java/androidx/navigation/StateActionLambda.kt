/*
 * Bundles four no-argument callbacks in one class, where kind picks the branch and first and
 * second carry the captured values. These callbacks open a link, pass on a level and update two
 * kinds of state holder.
 */
package androidx.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.TicketManager

/**
 * Dispatches on kind; first and second take the types the chosen branch casts them to.
 */
class StateActionLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : () -> Any? {

    /**
     * Always builds the link-opening form: kind is 2, context goes in first and url in second.
     */
    constructor(scope: ColumnScope, context: Context, url: String) : this(2, context, url)

    override fun invoke(): Any? = when (kind) {
        2 -> {
            val context = first as Context
            val url = second as String?
            runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                )
            }
            Unit
        }
        3 -> {
            // The level passed on is never below 5: a stored 3 becomes 5, while 8 stays 8.
            val level = ((second as MutableIntState).intValue).coerceAtLeast(5)
            (first as (Int) -> Unit).invoke(level)
            Unit
        }
        4 -> {
            val holder = second as MutableState<String>
            val target = first as String
            // Only writes when the value differs, so observers of the state see no change for an
            // equal value.
            if (holder.value != target) {
                holder.value = target
            }
            Unit
        }
        5 -> {
            // Unlike kind 4, this writes unconditionally.
            val holder = second as MutableState<TicketManager.Category>
            holder.value = first as TicketManager.Category
            Unit
        }
        else -> error("StateActionLambda has no kind $kind")
    }
}
