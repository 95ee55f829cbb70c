/*
 * Wraps a page load as a no-argument callback: invoking it starts a coroutine in the given scope
 * that builds an InitialPageLoader from the held Compose states and runs it once.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action that launches [InitialPageLoader] in [scope].
 */
class LaunchCoroutineAction(
    private val scope: CoroutineScope,
    private val counterState: MutableIntState,
    private val firstItems: MutableState<Any?>,
    private val secondItems: MutableState<Any?>,
    private val context: Context,
    private val thirdItems: MutableState<Any?>,
    private val fourthItems: MutableState<Any?>,
    private val fifthItems: MutableState<Any?>,
) : () -> Unit {

    /**
     * Every call launches a separate coroutine with a freshly built loader, reading no state
     * first.
     */
    override fun invoke() {
        scope.launch {
            // Arguments are mapped by name: thirdItems feeds errorState, fourthItems hasMoreState and
            // fifthItems pendingState.
            val loader = InitialPageLoader(
                context = context,
                pageNumberState = counterState,
                itemsState = firstItems,
                loadingState = secondItems,
                errorState = thirdItems,
                hasMoreState = fourthItems,
                pendingState = fifthItems,
            )
            // Runs inside the launched coroutine, so it stops if the scope is cancelled.
            loader()
        }
    }
}
