/*
 * Draws one lazy-list item from a leaderboard entry list and a colour palette fixed at
 * construction: Content hands both to Podium and then leaves a 4 dp vertical gap below it.
 */
package ui.shop

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.data.LeaderboardEntry
import app.theme.JoyThemeColors

private class ListItemContent(
    private val items: List<LeaderboardEntry>,
    private val palette: JoyThemeColors,
) {
    @Composable
    fun LazyItemScope.Content() {
        Podium(items, palette)
        Spacer(Modifier.height(4.dp))
    }
}
