package ui.components

import androidx.compose.animation.a_2
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import app.theme.JoyTheme
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.BonusBlock
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.blockColorShade
import ir.cyvinex.blockboom.domain.blockColorTint
import kotlin.math.sin
import kotlin.ranges.coerceAtMost

object BackdropPainter {

    fun drawBlock(
        scope: DrawScope,
        block: Block,
        color: Color,
        x: Float,
        y: Float,
        radius: Float,
        sides: Int,
        rotation: Float
    ) {
        val path = createPolygonPath(x, y, radius, rotation, sides)
        // Only the base fill and the gradient follow the incoming alpha. The glow, shadow and
        // highlight use fixed alphas, so they stay visible when the block color is faded.
        val alpha = color.alpha

        // 1. Draw neon glow halo (soft outer color)
        scope.drawCircle(
            color = color.copy(alpha = 0.24f),
            radius = radius * 1.55f,
            center = Offset(x, y)
        )

        // 2. Draw drop shadow under block
        val shadowPath = createPolygonPath(
            x + radius * 0.07f,
            y + radius * 0.09f,
            radius * 0.98f,
            rotation,
            sides
        )
        // The shadow is painted before the fill, so only its slightly down-right offset edge shows
        // past the body.
        scope.drawPath(
            path = shadowPath,
            color = Color.Black.copy(alpha = 0.32f)
        )

        // 3. Draw base block fill
        scope.drawPath(
            path = path,
            color = color.copy(alpha = alpha)
        )

        // 4. Draw interior vertical gradient
        val colorTint = blockColorTint(color, 1.16f).copy(alpha = alpha * 0.55f)
        val colorShade = blockColorShade(color, 0.76f).copy(alpha = alpha * 0.55f)
        // The gradient spans the bounding circle, top to bottom. It is tinted at the top, clear in
        // the middle and shaded at the bottom, at 55% of the color's alpha.
        scope.drawPath(
            path = path,
            brush = Brush.verticalGradient(
                colors = listOf(colorTint, Color.Transparent, colorShade),
                startY = y - radius,
                endY = y + radius
            )
        )

        // 5. Draw glossy specular highlight on top-left inside the shape
        val specularPath = Path().apply {
            addOval(
                androidx.compose.ui.geometry.Rect(
                    center = Offset(x - radius * 0.18f, y - radius * 0.22f),
                    radius = radius * 0.45f
                )
            )
        }
        scope.drawPath(
            path = specularPath,
            color = Color.White.copy(alpha = 0.20f)
        )

        // 6. Apply white flash overlay when hit
        if (block.hitFlash > 0f) {
            // The flash is drawn after the fill and highlight but before the borders, so the
            // outline stays crisp while flashing. A hitFlash of 1 gives 0.55 alpha.
            scope.drawPath(
                path = path,
                color = Color.White.copy(alpha = block.hitFlash * 0.55f)
            )
        }

        // 7. Draw high-contrast borders
        if (block.isBoss()) {
            // Boss borders always use the theme peach, whatever color was passed in.
            val bossBorder = JoyTheme.peach
            // Thick bold border
            scope.drawPath(
                path = path,
                color = bossBorder.copy(alpha = 0.88f),
                style = Stroke(width = radius * 0.14f)
            )
            // Outer secondary border ring
            scope.drawPath(
                path = createPolygonPath(x, y, radius * 1.12f, rotation, sides),
                color = bossBorder.copy(alpha = 0.20f),
                style = Stroke(width = 3f)
            )
        } else {
            // Crisp outer border
            scope.drawPath(
                path = path,
                color = Color.White.copy(alpha = 0.16f),
                style = Stroke(width = 1.5f)
            )
        }
    }

    fun drawBlockFrame(
        scope: DrawScope,
        block: Block,
        color: Color,
        topLeft: Offset,
        engine: GameEngine,
        blockSize: Float,
        blockGap: Float
    ) {
        // Width comes from blockSize and height from blockGap, so every vertical offset, size and
        // gradient span below scales with blockGap, not blockSize.
        val size = Size(blockSize, blockGap)
        // The corner radius is a quarter of the width, capped at half the height so the corners
        // never overlap. For example, 40×30 gives 10, while 80×30 gives 15 instead of 20.
        val cornerRadius = CornerRadius(
            (blockSize * 0.25f).coerceAtMost(blockGap * 0.5f),
            (blockSize * 0.25f).coerceAtMost(blockGap * 0.5f)
        )
        val alpha = color.alpha

        // 1. Draw outer glow halo
        scope.drawRoundRect(
            color = color.copy(alpha = 0.28f),
            topLeft = Offset(topLeft.x - blockSize * 0.06f, topLeft.y - blockGap * 0.06f),
            size = Size(blockSize * 1.12f, blockGap * 1.12f),
            cornerRadius = CornerRadius(cornerRadius.x * 1.15f, cornerRadius.y * 1.15f)
        )

        // 2. Draw drop shadow below block
        scope.drawRoundRect(
            color = Color.Black.copy(alpha = 0.35f),
            topLeft = Offset(topLeft.x + blockSize * 0.06f, topLeft.y + blockGap * 0.09f),
            size = size,
            cornerRadius = cornerRadius
        )

        // 3. Draw base block body with vertical gradient
        scope.drawRoundRect(
            brush = Brush.verticalGradient(
                colors = listOf(
                    blockColorTint(color, 1.18f).copy(alpha = alpha),
                    color.copy(alpha = alpha),
                    blockColorShade(color, 0.80f).copy(alpha = alpha)
                ),
                startY = topLeft.y,
                endY = topLeft.y + blockGap
            ),
            topLeft = topLeft,
            size = size,
            cornerRadius = cornerRadius
        )

        // 4. Draw glassy highlight at top center
        scope.drawRoundRect(
            color = Color.White.copy(alpha = 0.22f),
            topLeft = Offset(topLeft.x + blockSize * 0.08f, topLeft.y + blockGap * 0.06f),
            size = Size(blockSize * 0.84f, blockGap * 0.28f),
            cornerRadius = CornerRadius(cornerRadius.x * 0.65f, cornerRadius.y * 0.65f)
        )

        // 5. Draw tiny inner border ring
        scope.drawRoundRect(
            color = Color.White.copy(alpha = 0.10f),
            topLeft = Offset(topLeft.x + 2f, topLeft.y + 2f),
            size = Size(blockSize - 4f, blockGap - 4f),
            cornerRadius = CornerRadius(cornerRadius.x * 0.90f, cornerRadius.y * 0.90f),
            style = Stroke(width = 1.2f)
        )

        // 6. Apply white flash on hit
        if (block.hitFlash > 0f) {
            // This repeats the hit flash from drawBlock: it comes after the body and highlight and
            // before the border.
            scope.drawRoundRect(
                color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius
            )
        }

        // 7. High-contrast pulse border
        if (block.isBoss()) {
            // The pulse swings between 0.4 and 1.0, so the boss border alpha moves between 0.34
            // and 0.85. One full cycle takes about 52 ticks (2π / 0.12).
            val pulse = 0.7f + 0.3f * sin(engine.tick * 0.12f)
            val peach = JoyTheme.peach
            scope.drawRoundRect(
                color = peach.copy(alpha = 0.85f * pulse),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius,
                style = Stroke(width = blockSize * 0.07f)
            )
            // Glowing outer frame
            scope.drawRoundRect(
                color = peach.copy(alpha = 0.25f),
                topLeft = Offset(topLeft.x - 3f, topLeft.y - 3f),
                size = Size(blockSize + 6f, blockGap + 6f),
                cornerRadius = cornerRadius,
                style = Stroke(width = 2f)
            )
        } else {
            // Standard casual crisp border outline
            scope.drawRoundRect(
                color = color.copy(alpha = 0.55f),
                topLeft = topLeft,
                size = size,
                cornerRadius = cornerRadius,
                style = Stroke(width = 1.6f)
            )
        }
    }

    fun drawBonusBlock(scope: DrawScope, block: BonusBlock) {
        val cx = block.centerX
        val cy = block.centerY
        val radius = block.size * 0.5f

        // Draw neon glow circles
        val gentlePulse = a_2.A(sin(block.rotation * 0.02f), 0.12f, 0.92f, block.size)
        val peach = JoyTheme.peach
        scope.drawCircle(
            color = peach.copy(alpha = 0.40f),
            radius = radius * 1.7f,
            center = Offset(cx, cy)
        )
        // The opaque inner disc goes over the wide translucent halo and under the diamond and
        // label.
        scope.drawCircle(
            color = peach.copy(alpha = 0.85f),
            radius = radius * 0.96f,
            center = Offset(cx, cy)
        )

        // Rotating diamond
        val diamond = createPolygonPath(
            cx,
            cy,
            gentlePulse * 0.34f,
            45f + block.rotation * 0.5f,
            4
        )
        scope.drawPath(path = diamond, color = JoyTheme.mint)

        // Bonus type icon text
        scope.drawIntoCanvas { canvas ->
            val paint = HeaderPaints.titlePaint
            val labelPaint = HeaderPaints.labelPaint
            // The text size is set on every call so the label scales with block.size. The new size
            // stays on labelPaint after this returns.
            labelPaint.textSize = block.size * 0.62f
            // The y argument of drawText is the text baseline, so it is shifted down by 22% of the
            // size to sit the glyph near the vertical center.
            canvas.nativeCanvas.drawText(
                block.type.icon,
                cx,
                cy + block.size * 0.22f,
                labelPaint
            )
        }
    }

}
