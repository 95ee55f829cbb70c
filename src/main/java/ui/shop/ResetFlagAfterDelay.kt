/*
 * Clears a flag after eight seconds; cancelling during the wait leaves it set.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ResetFlagAfterDelay(val flag: MutableState<Boolean>) {
    suspend fun resetFlagAfterDelay() {
        delay(8000L) // پس از 8 ثانیه برگردان
        flag.value = false
    }
}
