/*
 * A no-argument callback that starts a new coroutine in the captured scope each time it is
 * invoked. The coroutine runs AsyncActionTask with the context and the five state holders, and the
 * callback returns without waiting.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchAsyncAction(
    private val scope: CoroutineScope,
    private val resultState: MutableState<*>,
    private val busyState: MutableState<*>,
    private val context: Context,
    private val errorState: MutableState<*>,
    private val levelState: MutableState<*>,
    private val nameState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        // The returned Job is dropped, so each call starts an independent task that cannot be
        // cancelled from here.
        this.scope.launch(block = AsyncActionTask(this.resultState, this.busyState, this.context, this.errorState, this.levelState, this.nameState))
    }
}
