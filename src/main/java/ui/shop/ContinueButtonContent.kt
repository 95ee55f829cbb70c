/*
 * Renders a full-width column, centered horizontally, holding one extra-large emerald button with
 * the localized continue label. Tapping the button runs the callback given to the constructor.
 */
package ui.shop

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import ir.cyvinex.blockboom.R
import ui.components.ButtonSize
import ui.components.neonButton
import app.theme.JoyTheme

class ContinueButtonContent(
    private val onContinue: () -> Unit
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be called inside an
     * AnimatedVisibility content block. The scope itself is not used in the body.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val labelContinue = stringResource(R.string.btn_continue)
            val joy = JoyTheme.joyThemeColors()

            // The emerald and two white colors are passed by position, so their roles depend on
            // the parameter order of neonButton.
            neonButton(
                text = labelContinue,
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth(),
                joy.emerald,
                Color.White,
                Color.White,
                size = ButtonSize.XLarge,
            )
        }
    }
}
