/*
 * Passes each coin event from the app to a mode 0 CounterFlowCollector, which moves pending coins
 * into the given state.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.BlockBoomApp
import kotlinx.coroutines.CoroutineScope

internal class CoinFlowCoroutine(
    private val app: BlockBoomApp,
    private val isRewarded: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow completes or this coroutine is cancelled, so this block
        // lasts as long as the collection.
        app.coinEvents.collect(CounterFlowCollector(app, isRewarded, 0))
    }
}
