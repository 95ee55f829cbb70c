/*
 * Draws a two-lobed icon in one colour, scaled to the canvas. Two filled circles sit side by side
 * above a filled downward triangle. A half-transparent inner outline and a white highlight dot are
 * drawn over them. Every position derives from the canvas centre and one radius.
 */
package ui.shop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class CanvasIconDrawer(val chest: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val w = size.width
            val h = size.height
            val cx = w / 2f
            val cy = h / 2f
            // The radius is 35% of the shorter side. On a 100x80 canvas, chestR is 28 and the
            // centre is (50, 40).
            val chestR = minOf(w, h) * 0.35f

            val leftCenter = Offset(cx - chestR * 0.6f, cy - chestR * 0.2f)
            // This mirrors leftCenter about cx. In the 100x80 example, the centres are (33.2,
            // 34.4) and (66.8, 34.4), and bodyCenter is (50, 73.6).
            val rightCenter = Offset(chestR * 0.6f + cx, cy - chestR * 0.2f)
            val bodyCenter = Offset(cx, cy + chestR * 1.2f)

            // دو دایره و یک مثلث رو به پایین
            drawCircle(chest, chestR, leftCenter)
            drawCircle(chest, chestR, rightCenter)
            drawPath(Path().apply {
                // The triangle's top corners extend 0.3 radius past the outer sides of the circle
                // centres so that it joins both lobes.
                moveTo(leftCenter.x - chestR * 0.3f, leftCenter.y + chestR * 0.2f)
                lineTo(bodyCenter.x, bodyCenter.y)
                lineTo(rightCenter.x + chestR * 0.3f, rightCenter.y + chestR * 0.2f)
                close()
            }, chest, style = Fill)

            // خط داخلی نیمه شفاف
            drawPath(Path().apply {
                // The outline is inset to 0.2 radius, and its apex is raised 0.3 radius. The 4dp
                // stroke is converted with the scope's density.
                moveTo(leftCenter.x - chestR * 0.2f, leftCenter.y + chestR * 0.1f)
                lineTo(bodyCenter.x, bodyCenter.y - chestR * 0.3f)
                lineTo(rightCenter.x + chestR * 0.2f, rightCenter.y + chestR * 0.1f)
                close()
            }, chest.copy(alpha = 0.6f), style = Stroke(4.dp.toPx()))

            // نقطه‌ی برجسته (نور)
            drawCircle(
                Color.White.copy(alpha = 0.4f),
                chestR * 0.3f,
                Offset(
                    leftCenter.x - chestR * 0.2f,
                    leftCenter.y - chestR * 0.2f
                )
            )
        }
    }
}
