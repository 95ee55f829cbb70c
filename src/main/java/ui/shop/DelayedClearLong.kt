/*
 * Clears the given state to null after a 3.2-second delay.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun DelayedClearLong(state: MutableState<Any?>) {
    delay(3200L)
    state.value = null
}
