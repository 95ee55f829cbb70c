/*
 * Packs several small one-argument callbacks into one class, with the constructor's kind choosing
 * the branch. The argument is cast to the type that branch expects, and a mismatched argument
 * throws a cast exception.
 */
package app.navigation

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.navigation.NavOptionsBuilder
import ir.cyvinex.blockboom.data.LeaderboardEntry
import ir.cyvinex.blockboom.data.TicketManager

/** Navigation option, layer, semantics, key and serializer lookup lambdas, selected by [kind]. */
class DispatchLambda(
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = when (kind) {
        // Kinds 0 through 2 do the same thing: reusing the destination already on top of the back
        // stack instead of pushing a second copy.
        0 -> {
            val builder = arg as NavOptionsBuilder; builder.launchSingleTop = true
            Unit
        }

        1 -> {
            val builder = arg as NavOptionsBuilder; builder.launchSingleTop = true
            Unit
        }

        2 -> {
            val builder = arg as NavOptionsBuilder; builder.launchSingleTop = true
            Unit
        }

        3 -> {
            // Moves the layer by one pixel on both axes.
            val scope = arg as GraphicsLayerScope
            scope.translationX = 1f
            scope.translationY = 1f
            Unit
        }

        4 -> {
            // Sets a fixed Persian label for accessibility services.
            val sem = arg as SemanticsPropertyReceiver; sem.contentDescription = "تغییر اسم"
            Unit
        }

        5 -> {
            // Builds a list key: a positive rank is used as is (rank 3 gives 3), while a rank of 0
            // or below falls back to the name's hash code.
            val entry = arg as LeaderboardEntry; entry.rank.let { rank ->
                val r = if (rank > 0) rank else null
                r ?: entry.name.hashCode()
            }
        }

        6 -> {
            // Kinds 6 and 7 key ticket messages and tickets by their id.
            val t = arg as TicketManager.TicketMessage; t.id
        }

        7 -> {
            val t = arg as TicketManager.Ticket; t.id
        }

        else -> error("DispatchLambda has no kind $kind")
    }
}
