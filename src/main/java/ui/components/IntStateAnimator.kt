/*
 * Sets currentValue to targetValue at once and then keeps animating true for 220 ms; an equal
 * value changes nothing.
 */
package ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun IntStateAnimator(
    targetValue: Int,
    currentValue: MutableState<Int>,
    animating: MutableState<Boolean>,
) {

    if (targetValue != currentValue.value) {
        animating.value = true
        currentValue.value = targetValue
        delay(220)
        animating.value = false
    }
}
