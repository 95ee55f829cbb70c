/*
 * Runs the callback at once from a suspend context without suspending.
 */
package ui.shop

private suspend fun InvokeCallbackCoroutine(callback: () -> Unit) {
    callback()
}
