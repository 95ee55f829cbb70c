/*
 * Waits 2.5 seconds, then raises the given flag if SaveManager reports that a rating prompt is
 * due.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.SaveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RatingPromptCoroutine(
    private val saveManager: SaveManager,
    private val isRewarded: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so if the coroutine is cancelled during the wait, the flag is
        // never touched. This block never sets it back to false.
        delay(2500L)
        if (saveManager.shouldPromptForRating()) isRewarded.value = true
    }
}
