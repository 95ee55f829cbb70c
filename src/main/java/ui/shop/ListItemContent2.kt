/*
 * Renders one lazy-list row, choosing the row composable by mode and casting both the list item
 * and the extra value to suit it; a list whose elements do not match the mode fails at the cast.
 */
package ui.shop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.data.LeaderboardEntry
import ir.cyvinex.blockboom.data.TicketManager

// mode 0: leaderboard rows (extra = own rank), 1: tickets (extra = selection state), else: chat messages (extra = text)
class ListItemContent2(private val items: List<*>, private val theme: JoyThemeColors, private val extra: Any?, private val mode: Int) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * This shorter constructor always selects mode 0.
     */
    constructor(items: List<*>, extra: Int?, theme: JoyThemeColors) : this(items, theme, extra, 0)

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        when (mode) {
            0 -> {
                val item = items[index] as LeaderboardEntry
                // A row is highlighted only when an own rank is given and equals the entry's rank,
                // so a null rank highlights no row.
                val rank = extra as Int?
                LeaderboardRow(item, rank != null && item.rank == rank, theme)
            }

            1 -> {
                val item = items[index] as TicketManager.Ticket
                @Suppress("UNCHECKED_CAST")
                val onClick = remember(item) { TicketIdSetter(item, extra as MutableState<Int?>) }
                TicketRow(theme, item, onClick as () -> Unit)
            }

            else -> {
                val item = items[index] as TicketManager.TicketMessage
                ChatBubble(theme, item, extra as String)
            }
        }
    }
}
