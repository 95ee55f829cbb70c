/*
 * Sets currentValue to targetValue at once and raises animating for 200 ms; here animating comes
 * before currentValue, unlike in IntStateAnimator.
 */
package ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun IntegerStateAnimator(
    targetValue: Int,
    animating: MutableState<Boolean>,
    currentValue: MutableState<Int>,
) {
    if (targetValue != currentValue.value) {
        animating.value = true
        currentValue.value = targetValue
        delay(200)
        animating.value = false
    }
}
