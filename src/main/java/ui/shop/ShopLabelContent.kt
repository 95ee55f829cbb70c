/*
 * Renders a shop label as one bold labelMedium text line, centered in a Box, padded 4 dp on each
 * side and ellipsized when it is too long. Its color comes from a State.
 */
package ui.shop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * ShopLabelContent shows a centered, bold, single-line shop label in the color held by [colorState].
 */
@Composable
internal fun ShopLabelContent(
    labelText: String,
    colorState: State<Color>,
) {
    Box(contentAlignment = Alignment.Center) {
        // Reading colorState.value here, during composition, subscribes this scope, so a color
        // change recomposes the label without the caller passing a new color.
        Text(
            text = labelText,
            modifier = Modifier.padding(horizontal = 4.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = colorState.value,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
    }
}
