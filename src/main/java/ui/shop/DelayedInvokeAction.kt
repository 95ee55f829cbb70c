/*
 * A suspending block that waits 650 milliseconds in the calling coroutine, then runs the given
 * action once.
 */
package ui.shop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedInvokeAction(
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(650L)
        action()
    }
}
