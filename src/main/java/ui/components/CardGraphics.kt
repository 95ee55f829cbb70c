/*
 * Sets a card's graphics layer: a pressed card takes the animated scale at full opacity, and an
 * unpressed one sits at 0.96 scale and 0.42 alpha. Rotation is three times rotationState, and only
 * while spinning.
 */
package ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class CardGraphics(
    private val pressed: Boolean,
    private val spinning: Boolean,
    private val scaleState: State<Float>,
    private val rotationState: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = if (pressed) scaleState.value else 0.96f
        scope.scaleY = if (pressed) scaleState.value else 0.96f
        scope.rotationZ = if (spinning) rotationState.value * 3f else 0f
        scope.alpha = if (pressed) 1f else 0.42f
    }
}
