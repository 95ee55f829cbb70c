package ui.shop

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/**
 * Clears [stateHolder] 2.2 seconds after it holds a value.
 */
class ClearStateAfterDelay(val stateHolder: MutableState<String?>) {
    suspend operator fun invoke() {
        if (stateHolder.value != null) {
            // 2200 ms. If the coroutine is cancelled during the wait, the value stays set.
            delay(2200)
            stateHolder.value = null
        }
    }
}
