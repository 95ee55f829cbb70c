package ui.shop

import ir.cyvinex.blockboom.data.LeaderboardEntry
import app.navigation.DispatchLambda

private class ListItemLambda(
    private val kind: Int,
    private val items: List<LeaderboardEntry?>,
    private val callback: Any,
    ) : (Int) -> Any? {
    override fun invoke(p: Int): Any? {
        // kind decides the cast: 0, 2, 4 DispatchLambda; 1, 3, 5 NullFunctionLambda; otherwise
        // (index, entry). A mismatch throws ClassCastException.
        return when (kind) {
            0, 2, 4 -> {
                (callback as DispatchLambda).invoke(items[p])
            }

            1, 3, 5 -> {
                (callback as NullFunctionLambda).invoke(items[p])
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (callback as (Int, LeaderboardEntry?) -> Any?).invoke(p, items[p])
            }
        }
    }
}
