/*
 * Clears the given state to null after a 2.2-second delay.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun DelayedClearShort(state: MutableState<Any?>) {
    delay(2200L)
    state.value = null
}
