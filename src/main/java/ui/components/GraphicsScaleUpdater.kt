/*
 * Applies an animated float state as a graphics layer's X and Y scale, damped in mode 0 and direct
 * in other modes; a disabled layer stays at 1f.
 */
package ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsScaleUpdater(private val scaleState: State<Float>, private val mode: Int, private val enabled: Boolean) : (GraphicsLayerScope) -> Unit {
    override fun invoke(value: GraphicsLayerScope) {
        when (mode) {
        0 -> {
            // damped scale: only 60% of the beat's deviation from 1f
            value.scaleX = if (enabled) (scaleState.value - 1f) * 0.6f + 1f else 1f
            value.scaleY = if (enabled) 1f + (scaleState.value - 1f) * 0.6f else 1f
        }
        else -> { value.scaleX = if (enabled) scaleState.value else 1f; value.scaleY = if (enabled) scaleState.value else 1f }
    }
    }
}
