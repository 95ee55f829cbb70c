/*
 * Builds a draw block that outlines a pill-shaped rounded rectangle in peach, but only while
 * highlighted and not disabled.
 */
package ui.shop

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.JoyTheme

/**
 * Reading alpha.value inside the block lets the stroke fade with the animation; at alpha 1 the
 * border is half opaque.
 */
private fun HighlightBorderDraw(highlighted: Boolean, disabled: Boolean, alpha: State<Float>): DrawScope.() -> Unit = {
    if (highlighted && !disabled) drawRoundRect(JoyTheme.peach.copy(alpha.value * 0.5f), cornerRadius = CornerRadius(50.dp.toPx()), style = Stroke(1.dp.toPx()))
}
