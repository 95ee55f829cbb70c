/*
 * Fills a lazy list with an optional podium item, one row per leaderboard entry and a trailing
 * loading-text item. The loading item appears only while loadingMore holds true.
 */
package ui.shop

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.theme.JoyThemeColors
import ui.common.ShopListContent7

class LeaderboardContent(
    private val showPodium: Boolean,
    private val entries: List<*>,
    private val podiumEntries: List<*>,
    private val colors: JoyThemeColors,
    private val highlight: Int?,
    private val loadingMore: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(m: LazyListScope) {
        if (this.showPodium) {
            m.item(key = "podium", content = PodiumContent(this.podiumEntries, this.colors))
        }
        val uVar = ShopListContent7(5)
        val topN = this.entries
        // By LazyListScope.items' parameter order, the first ListItemLambda supplies keys, the
        // second supplies content types, and ListItemContent2 draws each row using the highlight
        // index and colors.
        m.items(topN.size, ListItemLambda(uVar, topN, 0), ListItemLambda(ContentTypeLambda.leaderboard, topN, 1), ListItemContent2(topN, this.highlight, this.colors))
        // The podium and loading items carry the fixed keys "podium" and "loadingMore", so they
        // keep their identity across rebuilds of the list.
        if (this.loadingMore.value) {
            m.item(key = "loadingMore", content = LoadingTextItem(this.colors))
        }
    }
}
