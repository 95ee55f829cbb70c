/*
 * Each invocation launches AsyncIntActionTask for the stored index in the captured scope and
 * returns at once.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchAsyncIntAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val index: Int,
    private val busyState: MutableState<*>,
    private val levelState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        // The Job is discarded, so repeated calls run side by side.
        this.scope.launch(block = AsyncIntActionTask(this.index, this.context, this.busyState, this.levelState))
    }
}
