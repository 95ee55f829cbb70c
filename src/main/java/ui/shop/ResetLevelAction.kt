/*
 * A suspending block that sets the level state to 1 and clears the error message. It then calls
 * loadLeaderboard with type 1 and false, casting the state holders to the types that function
 * expects.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.LeaderboardResponse
import kotlinx.coroutines.CoroutineScope

class ResetLevelAction(
    private val context: Context,
    private val levelState: MutableIntState,
    private val errorState: MutableState<String?>,
    private val dialogState: MutableState<Boolean?>,
    private val resultState: MutableState<Int?>,
    private val busyState: MutableState<Boolean?>,
    private val nameState: MutableState<Boolean?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val allPeriods = periods
        val type = 1
        // The level and error are written before loadLeaderboard is called, so observers see level
        // 1 and no error before loading starts.
        this.levelState.intValue = type
        this.errorState.value = null as String?
        loadLeaderboard(this.dialogState as MutableState<Boolean>, this.resultState as MutableState<Boolean>, this.context, this.busyState as MutableState<String>, this.errorState as MutableState<LeaderboardResponse?>, this.nameState as MutableState<String?>, type, false)
    }
}
