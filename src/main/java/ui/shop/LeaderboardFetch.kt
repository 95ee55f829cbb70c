/*
 * Fetches the leaderboard for one game id, passing 20, the trigger's current string and "record"
 * to LeaderboardManager.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LeaderboardManager

internal suspend fun LeaderboardFetch(context: Context, resumeGameId: Int, trigger: MutableState<String>) = LeaderboardManager.fetchLeaderboard(context, resumeGameId, 20, trigger.value, "record")
