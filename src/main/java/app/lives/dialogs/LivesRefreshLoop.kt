/*
 * Calls refresh on the lives manager every half second until the given coroutine scope is no
 * longer active.
 */
package app.lives.dialogs

import ir.cyvinex.blockboom.data.LivesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class LivesRefreshLoop(
    private val livesManager: LivesManager
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            livesManager.refresh()
            delay(500L)
        }
    }
}
