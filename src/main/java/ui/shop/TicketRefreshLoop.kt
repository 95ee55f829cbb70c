/*
 * Reloads the leaderboard every 20 seconds until the calling coroutine is cancelled; the first
 * reload comes only after the first wait, and each pass resets the retry count to 1 and clears the
 * old result before loading.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LeaderboardResponse
import kotlinx.coroutines.delay

suspend fun ticketRefreshLoop(
    context: Context, retryCount: MutableIntState, resultState: MutableState<LeaderboardResponse?>,
    inputState: MutableState<Boolean>, sessionState: MutableState<Boolean>,
    draftState: MutableState<String>, loadingState: MutableState<String?>,
) {
    while (true) {
        delay(20000L)
        retryCount.intValue = 1
        resultState.value = null
        loadLeaderboard(inputState, sessionState, context, draftState, resultState, loadingState, 1, false)
    }
}
