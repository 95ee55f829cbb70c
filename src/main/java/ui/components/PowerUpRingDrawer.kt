/*
 * Draws a power-up countdown ring: a faint full circle as the track, and an arc from 12 o'clock
 * whose sweep follows progress, red when active and in the type's colour otherwise.
 */
package ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.domain.PowerUpType

class PowerUpRingDrawer(
    val active: Boolean,
    val type: PowerUpType,
    val progress: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.12f),
            radius = scope.size.minDimension * 0.5f,
            style = Stroke(width = with(scope) { 2.dp.toPx() }, cap = StrokeCap.Round),
        )
        // The arc sweeps clockwise from −90°. For example, progress 0.25 gives a 90° arc ending at
        // 3 o'clock. It fills the whole scope, so on a square canvas it lies on the track circle.
        scope.drawArc(
            color = if (active) Color(0xFFFF5A5F) else type.color,
            startAngle = -90f,
            sweepAngle = progress * 360f,
            useCenter = false,
            size = scope.size,
            style = Stroke(width = with(scope) { 2.dp.toPx() }, cap = StrokeCap.Round),
        )
    }
}
