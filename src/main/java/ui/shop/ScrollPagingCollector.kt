/*
 * Starts scroll-driven paging only when the last response reports more pages and neither a load
 * nor a refresh is running, then feeds each new total item count of the list to LoadMoreCollector.
 */
package ui.shop

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import ir.cyvinex.blockboom.data.LeaderboardResponse

class ScrollPagingCollector(
    private val responseState: MutableState<LeaderboardResponse?>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>,
    private val listState: LazyListState,
    private val pageIndex: MutableIntState,
    private val context: Context,
    private val pendingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>
) {
    // Watches the list while scrolling and loads further pages when more are available.
    suspend fun collectPages() {
        val response = this.responseState.value
        // A null response or a null pagination means no more pages.
        val hasMore = if (response != null) response.pagination?.hasMore == true else false
        if (!hasMore) {
            return
        }
        if (this.isLoading.value) {
            return
        }
        if (this.isRefreshing.value) {
            return
        }
        // snapshotFlow emits only when the count changes and never completes, so the checks above
        // run once, before collection.
        snapshotFlow<Int> { this.listState.layoutInfo.totalItemsCount }.collect(LoadMoreCollector(this.listState, hasMore, this.isRefreshing, this.pageIndex, this.isLoading, this.context, this.pendingState, this.responseState, this.errorState))
    }
}
