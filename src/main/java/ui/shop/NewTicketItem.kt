/*
 * Renders one lazy-list item, a full-width large button with a send icon, whose only action is to
 * set the caller-owned sendingState flag to true; whatever observes that flag decides what
 * follows.
 */
package ui.shop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.R
import ir.tapsell.sdk.LayoutHelpers
import ui.components.ButtonSize
import ui.components.IconKind
import ui.components.neonButton

/**
 * The flag is only ever set to true here; this class never sets it back to false.
 */
class NewTicketItem(
    private val uiState: JoyThemeColors,
    private val sendingState: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The gap is placed before the button within the same item.
        LayoutHelpers.Gap(4, Modifier)
        // The button is drawn enabled and not busy. The click lambda is remembered so the same
        // instance survives recomposition.
        neonButton(
            text = stringResource(R.string.support_new_ticket),
            onClick = remember { { sendingState.value = true } },
            modifier = Modifier.fillMaxWidth(),
            primary = uiState.emerald,
            secondary = Color.White,
            foreground = Color.White,
            enabled = true,
            busy = false,
            leadingIcon = IconKind.SEND,
            size = ButtonSize.Large,
        )
    }
}
