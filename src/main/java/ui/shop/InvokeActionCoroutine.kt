package ui.shop

/**
 * Runs [action] once when the coroutine starts.
 */
class InvokeActionCoroutine(val action: () -> Unit) {
    /**
     * Runs action synchronously each time it is called. It never suspends itself.
     */
    suspend operator fun invoke() = action()
}
