/*
 * Graphics-layer block driven by an animated alpha. With translationAmount 0 the layer fades in
 * while rising from 60dp below; otherwise it fades while shrinking back to full size.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

private class GraphicsLayerAction(
    private val alpha: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val translationAmount: Int
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (translationAmount) {
            0 -> {
                scope.alpha = alpha.value
                scope.translationY = (1f - alpha.value) * with(scope) { 60.dp.toPx() }
            }
            else -> {
                // Alpha 0.5 gives 1.08, and alpha 1 gives 1; exactly 0 uses 0.6 rather than 1.16.
                val scale = if (alpha.value > 0f) 1f + 0.16f * (1f - alpha.value) else 0.6f
                scope.scaleX = scale
                scope.scaleY = scale
                scope.alpha = alpha.value
            }
        }
    }
}
