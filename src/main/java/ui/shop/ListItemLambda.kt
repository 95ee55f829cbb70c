/*
 * Turns a stored callback into a function of a list index: invoke reads items[p] and forwards it,
 * with kind deciding which callback type is assumed. Here p must be a valid index, and callback
 * must match kind, or the cast fails.
 */
package ui.shop

import ir.cyvinex.blockboom.data.LeaderboardEntry
import app.navigation.DispatchLambda

class ListItemLambda(
    private val callback: Any,
    private val items: List<*>,
    private val kind: Int,
    ) : (Int) -> Any? {
    override fun invoke(p: Int): Any? {
        return when (kind) {
            0, 2, 4 -> {
                (callback as DispatchLambda).invoke(items[p])
            }

            // These kinds always return null, because NullFunctionLambda ignores its argument.
            1, 3, 5 -> {
                (callback as NullFunctionLambda).invoke(items[p])
            }

            else -> {
                // Any other kind gets the index too: kind 6 with p 2 calls callback(2, items[2]).
                @Suppress("UNCHECKED_CAST")
                (callback as (Int, Any?) -> Any?).invoke(p, items[p])
            }
        }
    }
}
