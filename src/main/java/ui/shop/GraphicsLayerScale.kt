/*
 * Scales a layer to 108% on both axes while pressed, otherwise keeps normal size.
 */
package ui.shop

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerScale(val pressed: Boolean) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
            scope.scaleX = if (pressed) 1.08f else 1f
            scope.scaleY = if (pressed) 1.08f else 1f
    }
}
