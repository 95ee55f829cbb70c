/*
 * Refreshes state by delegating to loadLeaderboard with the caller's states and context.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LeaderboardResponse

suspend fun refreshStateEffect(
    joyThemeState: MutableState<Boolean>,
    uiLanguageState: MutableState<Boolean>,
    context: Context,
    cosmeticInventoryState: MutableState<String>,
    dailyMissionsState: MutableState<LeaderboardResponse?>,
    leaderboardState: MutableState<String?>,
) {
    // Passes the six arguments through unchanged, followed by the fixed values 1 and false.
    loadLeaderboard(
        joyThemeState, uiLanguageState, context, cosmeticInventoryState,
        dailyMissionsState, leaderboardState, 1, false,
    )
}
