/*
 * Sets currentValue to targetValue at once and keeps animating true for 260 ms; a cancellation
 * during the delay leaves animating true.
 */
package ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun LongStateAnimator(
    targetValue: Long,
    currentValue: MutableState<Long>,
    animating: MutableState<Boolean>,
) {

    if (targetValue != currentValue.value) {
        animating.value = true
        currentValue.value = targetValue
        delay(260)
        animating.value = false
    }
}
