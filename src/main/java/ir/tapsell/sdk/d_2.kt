package ir.tapsell.sdk

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The game's own layout helpers under the name the shrinker gave them (not the Tapsell SDK):
 * rounded clip, rounded border, spacer and label join. Radii and sizes are in dp.
 */
object d_2 {
    /** Clips [modifier] to a rounded rectangle of radius [corner]. */
    @JvmStatic
    fun g(corner: Number, modifier: Modifier): Modifier = modifier.clip(RoundedCornerShape(corner.toFloat().dp))

    /** Clips [modifier] to a rounded rectangle of radius [corner]. */
    @JvmStatic
    fun i(modifier: Modifier, corner: Float): Modifier = g(corner, modifier)

    /** Draws a [width] border in [color] around [modifier], rounded to radius [corner]. */
    @JvmStatic
    fun h(corner: Float, modifier: Modifier, width: Dp, color: Color): Modifier =
        modifier.border(width, color, RoundedCornerShape(corner.dp))

    /** As above, with the width in dp and the colour as its packed value. */
    @JvmStatic
    fun h(corner: Float, modifier: Modifier, width: Float, color: Long): Modifier =
        h(corner, modifier, width.dp, Color(color.toULong()))

    /** An empty square of [size] dp: a gap in a row or a column alike. */
    @JvmStatic
    @Composable
    fun z(size: Number, modifier: Modifier) = Spacer(modifier.size(size.toFloat().dp))

    /** [prefix] followed by [value], as in a label or a list key. */
    @JvmStatic
    fun q(value: Int, prefix: String): String = prefix + value
}
