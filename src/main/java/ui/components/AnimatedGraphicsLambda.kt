/*
 * Maps an animated progress value onto one visual effect, chosen by the case index fixed at
 * construction. Each call reads progress.value again, so the lambda belongs inside a
 * graphics-layer or draw block that reruns as the state changes. The caller must pass a DrawScope
 * for case 6 and a GraphicsLayerScope for every other index, unlisted ones included, or the cast
 * throws ClassCastException.
 */
package ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.JoyTheme

/**
 * Shared lambda for graphics-layer and canvas effects driven by an animated [progress] value.
 * [caseIndex] selects which effect is applied; case 6 draws on a [DrawScope], all others
 * configure a [GraphicsLayerScope].
 */
class AnimatedGraphicsLambda(
    val progress: State<Number>,
    val caseIndex: Int
) : Function1<Any, Unit> {
    /**
     * Every branch converts progress with toFloat, so an Int, Float or Double state works the same
     * way.
     */
    override fun invoke(target: Any) {
        when (caseIndex) {
            0 -> {
                val p = (target as GraphicsLayerScope)
                p.alpha = progress.value.toFloat()
                // At progress 0 the layer is transparent and shifted 24 pixels down; at 0.5 alpha
                // is 0.5 and the shift is 12; at 1 it is opaque and in place.
                p.translationY = (1f - progress.value.toFloat()) * 24f
            }
            1 -> {
                val p = (target as GraphicsLayerScope)
                // Uniform scale equal to progress; cases 2–4, 7–10, 12, 13 and the else branch
                // repeat this behaviour.
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            2 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            3 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            4 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            5 -> {
                val p = (target as GraphicsLayerScope)
                // 260 dp is converted with the layer's density, so at progress 0.5 the layer
                // shifts by the pixel width of 130 dp.
                p.translationX = with(p) { 260.dp.toPx() } * progress.value.toFloat()
            }
            6 -> {
                val p = (target as DrawScope)
                // The ring fades and thins as progress rises: at 0 the middle gradient stop has
                // alpha 0.7 and the stroke is 1 px plus 5 dp; at 1 the stop is transparent and the
                // stroke is 1 px.
                p.drawCircle(
                    brush = Brush.radialGradient(
                        listOf(
                            Color.Transparent,
                            JoyTheme.mint.copy(alpha = (1f - progress.value.toFloat()) * .7f),
                            Color.Transparent
                        ), center = Offset(p.size.width / 2, p.size.height / 2), radius = p.size.maxDimension * .6f
                    ),
                    radius = p.size.maxDimension / 2,
                    style = Stroke(
                        width = 1f + (1f - progress.value.toFloat()) * with(p) { 5.dp.toPx() }
                    )
                )
            }
            7 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            8 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            9 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            10 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            11 -> {
                val p = (target as GraphicsLayerScope)
                // Unlike case 0, progress is used directly as a pixel offset, so a range of 0 to 1
                // moves the layer by at most one pixel.
                p.translationY = progress.value.toFloat()
            }
            12 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            13 -> {
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
            else -> {
                // Any index not listed above, negatives included, falls back to uniform scaling.
                val p = (target as GraphicsLayerScope)
                p.scaleX = progress.value.toFloat()
                p.scaleY = progress.value.toFloat()
            }
        }
    }
}
