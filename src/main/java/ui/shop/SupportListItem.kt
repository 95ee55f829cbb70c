package ui.shop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.theme.JoyThemeColors

class SupportListItem(
    private val items: JoyThemeColors,
    private val index: Int,
    private val content: Faq
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, intValue: Int) {
        // The lazy item scope and the incoming int are ignored; 0 is always passed.
        FaqCard(this.items, this.index, this.content, composer, 0)
    }
}
