/*
 * Draws a horizontal bar as a function over a DrawScope. The bar starts at the left edge, covers
 * widthFraction of the width and the full height, has fully rounded ends, and fades from 65% to
 * full opacity of the color.
 */
package ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class GradientBarDrawer(
    val widthFraction: Float,
    val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val barWidth = scope.size.width * widthFraction
        // The negated comparison also returns on NaN, because NaN > 0 is false; zero or negative
        // fractions draw nothing.
        if (!(barWidth > 0f)) return
        scope.drawRoundRect(
            brush = Brush.horizontalGradient(
                colors = listOf(color.copy(alpha = 0.65f), color.copy(alpha = 1f))
            ),
            topLeft = Offset.Zero,
            size = Size(barWidth, scope.size.height),
            cornerRadius = CornerRadius(scope.size.height / 2f)
        )
    }
}
