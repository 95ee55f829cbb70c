/*
 * Draws the app's line-art icons on a Compose Canvas. AppIconView sizes a Canvas and remembers an
 * AppIconDrawer as its draw lambda, and the AppIcon and AppIconComponents entry points pass their
 * arguments to it unchanged. At draw time the drawer maps a 24-unit grid onto the canvas's shorter
 * side and draws each icon from strokes built by polygonPath, stroked circles, or the theme's
 * heart and star paths. The canvas size is given in Dp, and the stroke width is converted to
 * pixels only when drawing.
 */
package ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import app.theme.heartPath
import app.theme.starPath

/**
 * A null modifier falls back to a plain Modifier, so the canvas is still sized. Size is not a
 * remember key and does not need to be, because the drawer reads the canvas size from the
 * DrawScope on every draw.
 */
@Composable
@JvmName("AppIconView")
fun AppIconView(icon: IconKind, color: Color, modifier: Modifier? = Modifier, size: Dp, strokeWidth: Dp) {
    // Keyed on icon, colour and stroke width, so the drawer is rebuilt only when one of them changes.
    Canvas(
        modifier = (modifier ?: Modifier).size(size),
        onDraw = remember(icon, color, strokeWidth) { AppIconDrawer(icon, color, strokeWidth) },
    )
}

/**
 * Multiplies the raw dp number with no density applied. For example, 4.dp.scaledBy(1.5f) gives 6f.
 */
fun Dp.scaledBy(factor: Float): Float = value * factor

// Open polyline through the (x, y) pairs in [points], each coordinate multiplied by [scale].
fun polygonPath(scale: Float, vararg points: Float): Path = Path().apply {
    // The points need at least two values and an even count: fewer than two values, or an odd
    // trailing value, fail on an index read. For example, polygonPath(2f, 1f, 1f, 3f, 1f) moves to
    // (2, 2) and draws a line to (6, 2). The path is never closed, so closed shapes repeat their
    // first point at the end.
    moveTo(points[0] * scale, points[1] * scale)
    var i = 2
    while (i < points.size) {
        lineTo(points[i] * scale, points[i + 1] * scale)
        i += 2
    }
}

fun Float.scaledBy(scale: Float): Float = this * scale

/** [AppIconView] under the name the home screen's buttons call it by. */
@Composable
fun AppIcon(icon: IconKind, color: Color, modifier: Modifier?, size: Dp, strokeWidth: Dp) =
    AppIconView(icon, color, modifier, size, strokeWidth)

/** The icon views as one group, as the home screen's level card calls them. */
object AppIconComponents {
    // Unlike the top-level function, this one has no default modifier, so callers must pass one,
    // even if it is null.
    @Composable
    fun AppIconView(icon: IconKind, color: Color, modifier: Modifier?, size: Dp, strokeWidth: Dp) =
        ui.components.AppIconView(icon, color, modifier, size, strokeWidth)
}

/**
 * Draws [icon] in [tint] as line art on a 24-unit grid scaled to the canvas; play, heart and star
 * are filled.
 */
class AppIconDrawer(private val icon: IconKind, private val tint: Color, private val strokeWidth: Dp) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // Pixels per grid unit, taken from the shorter side so icons stay square. A 48×36 px
        // canvas gives s = 1.5, so the grid spans 36 px from the top-left corner.
        val s = size.minDimension / 24f
        // The stroke width is not multiplied by s, so line thickness stays the same at any icon
        // size. Round joins smooth the corners where a closed outline meets its start.
        val stroke = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
        fun line(vararg points: Float) = drawPath(polygonPath(s, *points), tint, style = stroke)
        // Both the centre and the radius are in grid units scaled by s. The ring is stroked, not
        // filled.
        fun ring(x: Float, y: Float, r: Float) = drawCircle(tint, r * s, Offset(x * s, y * s), style = stroke)
        when (icon) {
            // The bag body closes by returning to (5, 8). The handle is an open three-segment
            // line.
            IconKind.SHOP -> { line(5f, 8f, 19f, 8f, 18f, 20f, 6f, 20f, 5f, 8f); line(9f, 8f, 9f, 5f, 15f, 5f, 15f, 8f) }
            IconKind.UPGRADE -> { line(12f, 20f, 12f, 5f); line(6f, 11f, 12f, 5f, 18f, 11f) }
            IconKind.TROPHY -> { line(7f, 4f, 17f, 4f, 16f, 12f, 8f, 12f, 7f, 4f); line(12f, 12f, 12f, 18f); line(8f, 20f, 16f, 20f) }
            // One outline traces a box with a tail dipping to (6, 20) and ending back at (4, 5).
            IconKind.SUPPORT -> line(4f, 5f, 20f, 5f, 20f, 16f, 10f, 16f, 6f, 20f, 6f, 16f, 4f, 16f, 4f, 5f)
            // The 0.5-unit segment becomes a dot, because the round caps extend it past its ends.
            IconKind.COACH -> { line(9f, 9f, 12f, 6f, 15f, 9f, 12f, 13f, 12f, 15f); line(12f, 19f, 12f, 19.5f) }
            IconKind.GIFT -> { line(4f, 10f, 20f, 10f, 20f, 20f, 4f, 20f, 4f, 10f); line(12f, 10f, 12f, 20f); line(8f, 6f, 12f, 10f, 16f, 6f) }
            IconKind.COIN -> { ring(12f, 12f, 8f); line(12f, 8f, 12f, 16f) }
            // No style is passed here, so the heart is filled rather than stroked.
            IconKind.HEART -> drawPath(heartPath(9f * s, Offset(12f * s, 12f * s)), tint)
            // Drawn with polygonPath directly and filled. The final (8, 5) closes the triangle.
            IconKind.PLAY -> drawPath(polygonPath(s, 8f, 5f, 19f, 12f, 8f, 19f, 8f, 5f), tint)
            IconKind.PAUSE -> { line(9f, 5f, 9f, 19f); line(15f, 5f, 15f, 19f) }
            IconKind.SHIELD -> line(12f, 3f, 20f, 6f, 19f, 14f, 12f, 21f, 5f, 14f, 4f, 6f, 12f, 3f)
            IconKind.BOLT -> line(13f, 2f, 5f, 14f, 11f, 14f, 10f, 22f, 19f, 9f, 13f, 9f, 13f, 2f)
            // Filled like the heart. The centre and the 10-unit value are scaled by s the same way
            // as the line icons.
            IconKind.STAR -> drawPath(starPath(Offset(12f * s, 12f * s), 10f * s, 0f), tint)
            IconKind.FIRE -> line(12f, 3f, 17f, 10f, 17f, 15f, 12f, 21f, 7f, 15f, 7f, 10f, 10f, 13f, 12f, 3f)
            IconKind.CHECK -> line(5f, 12f, 10f, 17f, 19f, 7f)
            IconKind.CLOSE -> { line(6f, 6f, 18f, 18f); line(18f, 6f, 6f, 18f) }
            IconKind.COPY -> { line(8f, 8f, 20f, 8f, 20f, 20f, 8f, 20f, 8f, 8f); line(4f, 16f, 4f, 4f, 16f, 4f) }
            // The second line repeats the inner fold from (11, 13) to the tip at (21, 3).
            IconKind.SEND -> { line(3f, 11f, 21f, 3f, 14f, 21f, 11f, 13f, 3f, 11f); line(11f, 13f, 21f, 3f) }
            IconKind.LOCK -> { line(5f, 11f, 19f, 11f, 19f, 21f, 5f, 21f, 5f, 11f); line(8f, 11f, 8f, 7f, 16f, 7f, 16f, 11f) }
            // Each line ends at a ring's centre. Both are drawn in the same tint, so the overlap
            // does not show.
            IconKind.SHARE -> { line(17f, 5f, 7f, 12f, 17f, 19f); ring(17f, 5f, 2f); ring(7f, 12f, 2f); ring(17f, 19f, 2f) }
            IconKind.CROWN -> line(3f, 8f, 8f, 13f, 12f, 5f, 16f, 13f, 21f, 8f, 19f, 19f, 5f, 19f, 3f, 8f)
            // The small 1.5-unit ring forms the hole near the tag's corner.
            IconKind.TAG -> { line(3f, 3f, 12f, 3f, 21f, 12f, 12f, 21f, 3f, 12f, 3f, 3f); ring(8f, 8f, 1.5f) }
            IconKind.NOTE -> { line(9f, 18f, 9f, 5f, 19f, 3f, 19f, 16f); ring(7f, 18f, 2f); ring(17f, 16f, 2f) }
            IconKind.BELL -> { line(6f, 17f, 6f, 11f, 12f, 5f, 18f, 11f, 18f, 17f); line(4f, 17f, 20f, 17f); line(10f, 20f, 14f, 20f) }
            IconKind.VIBRATE -> { line(8f, 4f, 16f, 4f, 16f, 20f, 8f, 20f, 8f, 4f); line(4f, 8f, 4f, 16f); line(20f, 8f, 20f, 16f) }
            IconKind.SPEAKER -> { line(4f, 9f, 8f, 9f, 13f, 5f, 13f, 19f, 8f, 15f, 4f, 15f, 4f, 9f); line(16f, 9f, 17f, 12f, 16f, 15f); line(19f, 6f, 21f, 12f, 19f, 18f) }
            // The outer ring's radius of 7 reaches x and y values of 5 and 19, so each tick runs
            // from the ring's edge out to 2 or 22.
            IconKind.GEAR -> { ring(12f, 12f, 7f); ring(12f, 12f, 2.5f); line(12f, 2f, 12f, 5f); line(12f, 19f, 12f, 22f); line(2f, 12f, 5f, 12f); line(19f, 12f, 22f, 12f) }
        }
    }
}
