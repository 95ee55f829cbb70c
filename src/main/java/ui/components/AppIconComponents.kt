package ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp

@Composable
fun AppIconView(icon: IconKind, tint: Color, modifier: Modifier = Modifier, width: Dp, scale: Float) {
    // Keyed on icon, tint and scale, so the drawer is rebuilt only when one of them changes.
    Canvas(
        modifier = modifier.size(width),
        onDraw = remember(icon, tint, scale) { AppIconDrawer(icon, tint, scale) },
    )
}

fun Dp.scaledBy(factor: Float): Float = value * factor

// Open polyline through the (x, y) pairs in [points], each coordinate multiplied by [scale].
fun polygonPath(scale: Float, vararg points: Float): Path = Path().apply {
    // Needs at least one pair and an even count. An empty array fails on points[0], and an odd one
    // on points[i + 1].
    moveTo(points[0] * scale, points[1] * scale)
    var i = 2
    while (i < points.size) {
        lineTo(points[i] * scale, points[i + 1] * scale)
        i += 2
    }
}

fun Float.scaledBy(scale: Float): Float = this * scale
