/*
 * Turns events from a numeric flow into one-shot transfers. A positive event drains a pending
 * counter on the app and copies the drained amount into a Compose state. Mode 0 drains
 * pendingCoins, and any other mode drains pendingProgress. The emitted value only acts as a
 * trigger and is never used as the amount.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.BlockBoomApp
import kotlinx.coroutines.flow.FlowCollector

internal class CounterFlowCollector(
    private val app: BlockBoomApp,
    private val onTransferLevel: MutableState<Int>,
    private val interstitialCount: Int,
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        when (this.interstitialCount) {
            0 -> {
                // toInt truncates, so an event of 0.5 counts as 0 and is ignored.
                if (value.toInt() > 0) {
                    // Take the pending amount once and reset it
                    val pending = app.pendingCoins
                    val amount = pending.value
                    if (amount != 0) {
                        pending.value = 0
                    }
                    // Example: pending 40 becomes 0 and the state gets 40. Pending -5 is still
                    // reset to 0, but the state keeps its old value.
                    if (amount > 0) {
                        onTransferLevel.value = amount
                    }
                }
            }
            else -> {
                if (value.toInt() > 0) {
                    val pending = app.pendingProgress
                    val amount = pending.value
                    if (amount != 0) {
                        pending.value = 0
                    }
                    if (amount > 0) {
                        onTransferLevel.value = amount
                    }
                }
            }
        }
    }
}
