/*
 * Sets the given Boolean state to true and returns without suspending.
 */
package ui.components

import androidx.compose.runtime.MutableState

suspend fun FlagSetter(
    flag: MutableState<Boolean>,
) {
    flag.value = true
}
