/*
 * Paints one of three animated backgrounds into a Compose DrawScope, chosen by mode, and reads
 * progress only while drawing to place the animation. Modes 0 and 1 slide a horizontal gradient
 * band across the full rectangle. Any other mode draws a fixed field of amber dots whose opacity
 * pulses.
 */
package ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import kotlin.math.sin

class BackgroundPainter(
    private val palette: JoyThemeColors,
    private val progress: State<Float>,
    private val mode: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (mode) {
            0 -> {
                // With width 1000, progress 0 gives offset -180 and a gradient span of -360..0,
                // and progress 1 gives 1180 and 1000..1360, so the 360-pixel band enters and
                // leaves wholly off screen.
                val offset = -180f + (scope.size.width + 360f) * progress.value
                // Outside startX..endX the gradient clamps to its end colours, so starting and
                // ending on emerald keeps the rest of the rectangle emerald.
                scope.drawRect(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            palette.emerald,
                            JoyTheme.brightBlue,
                            JoyTheme.peach,
                            palette.emerald,
                        ),
                        startX = offset - 180f,
                        endX = offset + 180f,
                    )
                )
            }

            1 -> {
                // The offset runs from -80 to width+80, but the band spans 320 pixels, so at
                // either end part of it stays on screen; clamping paints peach to its left and
                // emerald to its right.
                val offset = -80f + (scope.size.width + 160f) * progress.value
                scope.drawRect(
                    brush = Brush.horizontalGradient(
                        colors = listOf(JoyTheme.peach, JoyTheme.brightBlue, palette.emerald),
                        startX = offset - 160f,
                        endX = offset + 160f,
                    )
                )
            }

            else -> {
                val t = progress.value
                // Positions depend only on index, so the 24 dots stay put between frames, with x
                // in 6%..94% of the width and y in 5%..95% of the height.
                for (index in 0 until 24) {
                    val x =
                        scope.size.width * (0.06f + 0.88f * kotlin.math.abs(sin(index * 9.31f)))
                    val y =
                        scope.size.height * (0.05f + 0.9f * kotlin.math.abs(sin(index * 4.17f + 0.9f)))
                    // Alpha ranges from 0.12 to 0.32, and each index shifts the phase; abs(sin)
                    // repeats every π, so progress from 0 to 1 gives about two pulses.
                    val alpha = 0.12f + 0.2f * kotlin.math.abs(sin(t * 6.28f + index))
                    scope.drawCircle(
                        color = palette.amber.copy(alpha = alpha),
                        radius = 1.2f + (index % 3) * 0.7f,
                        center = Offset(x, y),
                    )
                }
            }
        }
    }
}
