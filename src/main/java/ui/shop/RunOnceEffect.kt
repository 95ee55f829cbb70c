/*
 * Runs the action only while the flag is unset, setting it first.
 */
package ui.shop

import androidx.compose.runtime.MutableState

private suspend fun RunOnceEffect(action: () -> Unit, flag: MutableState<Boolean>) {
    if (!flag.value) {
        flag.value = true
        action()
    }
}
