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
 * The game's own layout helpers under their shrunk class name (not the Tapsell SDK): rounded clip,
 * rounded border, gap and label join. Radii and sizes are in dp.
 */
object LayoutHelpers {
    /** Clips [modifier] to a rounded rectangle of radius [corner]. */
    @JvmStatic
    fun roundedClip(corner: Number, modifier: Modifier): Modifier = modifier.clip(RoundedCornerShape(corner.toFloat().dp))

    /** Clips [modifier] to a rounded rectangle of radius [corner]. */
    @JvmStatic
    fun roundedClip(modifier: Modifier, corner: Float): Modifier = roundedClip(corner, modifier)

    /** Draws a [width] border in [color] around [modifier], rounded to radius [corner]. */
    @JvmStatic
    fun roundedBorder(corner: Float, modifier: Modifier, width: Dp, color: Color): Modifier =
        modifier.border(width, color, RoundedCornerShape(corner.dp))

    /** As above, with the width in dp and the colour as its packed value. */
    @JvmStatic
    fun roundedBorder(corner: Float, modifier: Modifier, width: Float, color: Long): Modifier =
        roundedBorder(corner, modifier, width.dp, Color(color.toULong()))

    /** An empty square of [size] dp: a gap in a row or a column alike. */
    @JvmStatic
    @Composable
    fun Gap(size: Number, modifier: Modifier) = Spacer(modifier.size(size.toFloat().dp))

    /** [prefix] followed by [value], as in a label or a list key. */
    @JvmStatic
    fun label(value: Int, prefix: String): String = prefix + value

    /** [prefix] followed by the level, as the home screen's record card shows it. */
    fun formatLevel(level: Int, prefix: String): String = label(level, prefix)
}
