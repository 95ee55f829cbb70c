/*
 * Wraps a plain action as a suspend call so it can run inside a coroutine.
 */
package ui.shop

class RunActionRoutine(val action: () -> Unit) {
    suspend fun runActionRoutine() {
        action()
    }
}
