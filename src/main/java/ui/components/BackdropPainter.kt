package ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.GameEngine
import app.theme.GameBackdrop

object BackdropPainter {
    // Shared palette colours
    val palette = listOf(
        JoyTheme.peach,
        JoyTheme.brightBlue,
        JoyTheme.lavender,
        Color(0xFFFB7185),
        Color(0xFF34D399),
    )

    val accentColor = Color(0xFFB45309)

    val highlightColor = Color(0xFFFDE68A)

    init {
        Color(0xFF6D28D9)
    }

    @Composable
    fun GameField(
        engine : GameEngine,
        skinManager: SkinManager,
        backdrop: GameBackdrop,
        modifier: Modifier,
    ) {
        // Pixels per dp
        val dpToPx = LocalDensity.current.density

        val fieldModifier = modifier
            .background(Brush.verticalGradient(backdrop.sky))
            .clipToBounds()

        // The listener is rebuilt when the engine or the screen density changes, so sizes are
        // converted with the current pixels per dp.
        val onSizeChanged = remember(engine, dpToPx) {
            FieldSizeListener(engine, dpToPx)
        }
        val withSize = fieldModifier.onSizeChanged(onSizeChanged)

        val pointerHandler = remember(engine) { GameDragHandler(engine) }
        val withInput = withSize.pointerInput(engine, pointerHandler)

        val drawLoop = remember(engine, skinManager, backdrop) {
            CanvasDrawLambda(engine, skinManager, backdrop)
        }

        Canvas(modifier = withInput, onDraw = drawLoop)
    }
}

fun DrawScope.dpToPx(dp: Float): Float = dp * density

fun DrawScope.drawArmor(block: Block, bx: Float, by: Float, unit: Float) {
    if (!block.hasArmor || block.armorHp <= 0) return
    val col = Color(0xFFB8C4D0)
    // maxOf(1, …) keeps a zero armorMaxHp from dividing by zero. With 3 of 4 hp left, dmgFrac is
    // 0.25 and cutFrac is (0.16 + 0.025) * unit = 0.185 * unit.
    val dmgFrac = 1f - (block.armorHp.toFloat() / maxOf(1, block.armorMaxHp))
    val cutFrac = (0.16f + dmgFrac.coerceIn(0f, 0.9f) * 0.10f) * unit
    val bracketLen = unit * 0.34f
    val sw = dpToPx(2.2f)
    // This draws one bracket per corner, with both arms running back toward the block centre (bx,
    // by).
    for (sx in intArrayOf(-1, 1)) for (sy in intArrayOf(-1, 1)) {
        val ax = bx + sx * cutFrac
        val ay = by + sy * cutFrac
        drawLine(col.copy(alpha = 0.85f), Offset(ax, ay), Offset(ax - sx * bracketLen, ay), sw)
        drawLine(col.copy(alpha = 0.85f), Offset(ax, ay), Offset(ax, ay - sy * bracketLen), sw)
    }
    if (block.armorHp > 0) {
        // The floor of 0.08 keeps a nearly broken armour visible. With 1 of 20 hp the fraction
        // 0.05 is raised to 0.08, giving a sweep of about 11°.
        val frac = (block.armorHp.toFloat() / maxOf(1, block.armorMaxHp)).coerceIn(0.08f, 1f)
        drawArc(
            color      = col.copy(alpha = 0.9f),
            startAngle = 200f,
            sweepAngle = 140f * frac,
            useCenter  = false,
            topLeft    = Offset(bx - unit * 0.55f, by + unit * 0.30f),
            size       = Size(unit * 1.1f, unit * 1.1f),
            style      = Stroke(width = dpToPx(2.4f)),
        )
    }
}
