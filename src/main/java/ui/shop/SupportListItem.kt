/*
 * Draws a FaqCard from the captured theme colors, index and Faq entry, acting as a composable item
 * content function for a lazy list.
 */
package ui.shop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.theme.JoyThemeColors

class SupportListItem(
    private val items: JoyThemeColors,
    private val index: Int,
    private val content: Faq
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // The lazy item scope is ignored.
        FaqCard(this.items, this.index, this.content)
    }
}
