/*
 * Clears the given state to null after a 5.2-second delay.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun DelayedClearLonger(state: MutableState<Any?>) {
    delay(5200L)
    state.value = null
}
