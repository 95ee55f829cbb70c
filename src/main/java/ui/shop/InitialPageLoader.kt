/*
 * Reads the current page number and hands it, with the stored state holders, to loadLeaderboard;
 * invoking the instance runs the same load.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LeaderboardResponse

class InitialPageLoader(
    private val context: Context,
    private val pageNumberState: MutableIntState,
    private val itemsState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val hasMoreState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>
) {
    suspend operator fun invoke() = load()

    @Suppress("UNCHECKED_CAST")
    suspend fun load() {
        val pageNumber = this.pageNumberState.intValue
        // Casts are unchecked under erasure, so a mismatched holder fails only when its value is
        // later read as the cast type.
        loadLeaderboard(this.itemsState as MutableState<Boolean>, this.loadingState as MutableState<Boolean>, this.context, this.errorState as MutableState<String>, this.hasMoreState as MutableState<LeaderboardResponse?>, this.pendingState as MutableState<String?>, pageNumber, false)
    }
}
