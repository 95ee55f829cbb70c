/*
 * Copies two animated values into a graphics layer as alpha and vertical translation.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerAlphaOffset(val alpha: Animatable<Float, AnimationVector1D>, val offsetY: Animatable<Float, AnimationVector1D>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
            // Reading the values inside the layer block picks up each animation frame during
            // drawing.
            scope.alpha = alpha.value
            scope.translationY = offsetY.value
    }
}
