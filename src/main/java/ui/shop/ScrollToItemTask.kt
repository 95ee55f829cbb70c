package ui.shop

import androidx.compose.foundation.lazy.LazyListState

/**
 * Suspends until the animated scroll finishes or is cancelled.
 */
private suspend fun scrollToItem(listState: LazyListState, index: Int) {
    // Scrolls to the item just before [index]; index 0 does nothing.
    if (index > 0) listState.animateScrollToItem(index - 1)
}
