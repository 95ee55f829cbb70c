/*
 * Passes each progress event from the app to a mode 1 CounterFlowCollector, which moves
 * pendingProgress into the given state.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.BlockBoomApp
import kotlinx.coroutines.CoroutineScope

internal class ProgressFlowCoroutine(
    private val app: BlockBoomApp,
    private val isRewarded: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.progressEvents.collect(CounterFlowCollector(app, isRewarded, 1))
    }
}
