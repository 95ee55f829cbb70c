/*
 * Shows a fixed message inside a lazy list, centred on a full-width row with 12 dp padding on
 * every side. The text uses the palette's muted colour and the theme's labelMedium style.
 */
package ui.shop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.JoyThemeColors

private class LoadingTextItem(private val palette: JoyThemeColors) {
    @Composable
    fun LazyItemScope.Content() {
        // With fillMaxWidth, Alignment.Center centres the text across the whole row rather than
        // only within the text's own width.
        Box(
            Modifier.fillMaxWidth().padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "در حال بارگذاری…",
                color = palette.textMuted,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
