package androidx.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.compose.DialogHostKt
import androidx.navigation.compose.DialogNavigator
import ir.cyvinex.blockboom.data.TicketManager
import serializers.EnumHolder
import serializers.EnumNameIndex
import serializers.NameIndex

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
    constructor(scope: ColumnScopeInstance, context: Context, url: String) : this(2, context, url)

    override fun invoke(): Any? = when (a) {
        0 -> NavController.NavControllerNavigatorState.a(
            c as NavController.NavControllerNavigatorState,
            b as NavBackStackEntry,
        )
        1 -> DialogHostKt.d(c as DialogNavigator, b as NavBackStackEntry)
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
        else -> {
            val entries = (c as EnumHolder).entries
            val result: NameIndex = EnumNameIndex(b as String, entries.size)
            // Registers every enum constant's name as a required element.
            for (entry in entries) {
                // Slots fill upward from lastIndex + 1, one per constant in entry order.
                val index = result.lastIndex + 1
                result.lastIndex = index
                val names = result.names
                names[index] = entry.name
                result.optional[index] = false
                result.elementAnnotations[index] = null
                // Once the last name is in, build the name-to-position lookup.
                if (index == result.elementsCount - 1) {
                    val nameToIndex = HashMap<String, Int>()
                    for (position in names.indices) {
                        nameToIndex[names[position]] = position
                    }
                    result.nameToIndex = nameToIndex
                }
            }
            result
        }
    }
}
