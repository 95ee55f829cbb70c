package ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import app.theme.JoyTheme
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.BlockShape
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.blockColorFor
import ir.cyvinex.blockboom.domain.blockColorShade
import ir.cyvinex.blockboom.domain.blockColorTint
import ir.cyvinex.blockboom.domain.blockOutlineColor
import ir.cyvinex.blockboom.domain.motherColor
import kotlin.math.cos
import kotlin.math.sin

object BackdropPainter {

    val palette = listOf(
        JoyTheme.peach,
        JoyTheme.brightBlue,
        JoyTheme.lavender,
        Color(0xFFFB7185),
        Color(0xFF34D399),
    )
    val armorGlow = Color(0xFFB45309)
    val accentColor = Color(0xFFFDE68A)

    /**
     * Draws a single block: its shape-specific outline and body, the lucky ring with its "?" mark
     * and puff, the mother, armor and homing overlays and the HP count.
     */
    fun DrawScope.drawBlock(
        block: Block,
        engine: GameEngine,
        highlighted: Boolean,
    ) {
        // Clamped to 0..1, so hp above maxHp draws as full and negative hp as empty. A block at 3
        // of 4 HP gives 0.75, and damage is then 0.25.
        val hpFraction = (block.hp.toFloat() / block.maxHp).coerceIn(0f, 1f)
        val damage = 1f - hpFraction
        // Blocks shrink and dim as they lose HP: bosses stay within 0.78..1 and others within
        // 0.55..1. At half HP a boss gets 0.89 and a normal block 0.775. The value is passed on as
        // the colour dim.
        val scale = if (block.isBoss) 0.78f + hpFraction * 0.22f else 0.55f + hpFraction * 0.45f
        // maxHp is floored at 1 here, so a zero maxHp still yields a ratio in 0..1 instead of
        // dividing by zero.
        val hpRatio = (block.hp.toFloat() / block.maxHp.coerceAtLeast(1)).coerceIn(0f, 1f)

        // Ice blocks are tinted, boulders shaded, mothers follow their own HP colour.
        val baseColor = when {
            block.isIce -> blockColorTint(
                blockColorFor(
                    index = block.colorIndex,
                    maxHp = block.maxHp,
                    isBoss = false,
                    seed = block.colorSeed,
                    dim = scale,
                ),
                factor = 1.22f,
            )
            block.isBoulder -> blockColorShade(
                blockColorFor(
                    index = block.colorIndex,
                    maxHp = block.maxHp,
                    isBoss = false,
                    seed = block.colorSeed,
                    dim = scale,
                ),
                factor = 0.62f,
            )
            // The second argument turns true once the mother is below half HP, for example 2 of 5
            // HP gives 0.4.
            block.isMother -> motherColor(hpRatio, hpRatio < 0.5f, dim = scale)
            else -> blockColorFor(block.colorIndex, block.maxHp, block.isBoss, block.colorSeed, dim = scale)
        }

        // Shaking moves the block only sideways, by up to 5% of its width at 8 rad/s. The
        // per-block shakePhase keeps shaking blocks from moving in lockstep.
        val jitter = if (block.shakeTime > 0f) {
            sin(engine.clockSeconds * 8f + block.shakePhase) * block.w * 0.05f
        } else 0f
        val outlineColor = blockOutlineColor(baseColor, highlighted)
        // The same jitter is added to the centre and to topLeft, so the outline and body of every
        // shape move together.
        val drawCx = block.centerX + jitter
        val drawCy = block.centerY
        val outlineHalfW = block.w * 0.5f
        val topLeft = Offset(block.x + jitter, block.y)
        // The outline grows with the block but stays between 1.5dp and 3dp. A 40px-wide block
        // gives 2.2px when that falls inside the clamp.
        val outlinePad = (block.w * 0.055f).coerceIn(dpToPx(this, 1.5f), dpToPx(this, 3.0f))
        // The lucky puff can enlarge the body by up to 22%, for example luckyPuff 0.5 gives 1.11.
        // Blocks that are not lucky always use 1.
        val s = if (block.isLucky && block.luckyPuff > 0f) 1f + block.luckyPuff * 0.22f else 1f
        // This also sets the gap between the block and its lucky ring below.
        val shadowOffset = dpToPx(this, 2.0f)
        when (block.shapeType) {
            BlockShape.SQUARE -> {
                // Outline tile, then the block frame (puffed up while the lucky puff plays).
                drawRoundRect(
                    color = outlineColor,
                    topLeft = Offset(topLeft.x - outlinePad, block.y - outlinePad),
                    size = Size(block.w + 2 * outlinePad, block.h + 2 * outlinePad),
                    cornerRadius = CornerRadius(block.w * 0.25f + outlinePad, block.w * 0.25f + outlinePad),
                )
                if (s > 1f) {
                    val grow = s - 1f
                    // Half the extra size is moved to each side so the puffed frame stays centred.
                    // With w=40 and s=1.22 the frame starts 4.4px further left and is 48.8px wide.
                    val scaledX = topLeft.x + -(block.w * grow) * 0.5f
                    val scaledY = block.y + -(block.h * grow) * 0.5f
                    drawBlockFrame(
                        this,
                        block,
                        baseColor,
                        Offset(scaledX, scaledY),
                        engine,
                        block.w * s,
                        block.h * s,
                    )
                } else {
                    drawBlockFrame(this, block, baseColor, topLeft, engine, block.w, block.h)
                }
            }

            BlockShape.CIRCLE -> {
                val drawRadius = outlineHalfW * s
                drawCircle(
                    color = outlineColor,
                    radius = drawRadius + outlinePad,
                    center = Offset(drawCx, drawCy),
                )
                // The gradient stops are all given the base alpha, so a translucent base stays
                // translucent whatever alpha the tint and shade helpers return.
                val baseAlpha = baseColor.alpha
                // Ambient tinted rim light — read from under the sphere.
                drawCircle(
                    color = baseColor.copy(alpha = 0.26f),
                    radius = drawRadius * 1.65f,
                    center = Offset(drawCx, drawCy),
                )
                // Drop shadow (under the sphere, along the lower-right).
                drawCircle(
                    color = Color.Black.copy(alpha = 0.3f),
                    radius = drawRadius,
                    center = Offset(drawCx + drawRadius * 0.08f, drawCy + drawRadius * 0.1f),
                )
                // Spherical base fill — radial gradient simulating a lit sphere.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            blockColorTint(baseColor, 1.16f).copy(alpha = baseAlpha),
                            baseColor.copy(alpha = baseAlpha),
                            blockColorShade(baseColor, 0.78f).copy(alpha = baseAlpha),
                        ),
                        center = Offset(drawCx - drawRadius * 0.32f, drawCy - drawRadius * 0.38f),
                        radius = drawRadius * 1.55f,
                    ),
                    radius = drawRadius,
                    center = Offset(drawCx, drawCy),
                )
                // Specular corner gloss — top-left.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.3f),
                            Color.Transparent,
                        ),
                        center = Offset(drawCx - drawRadius * 0.3f, drawCy - drawRadius * 0.35f),
                        radius = drawRadius * 0.9f,
                    ),
                    radius = drawRadius,
                    center = Offset(drawCx, drawCy),
                )
                // Tight white specular hotspot at the apex of the sphere.
                drawCircle(
                    color = Color.White.copy(alpha = 0.22f),
                    radius = drawRadius * 0.58f,
                    center = Offset(drawCx - drawRadius * 0.22f, drawCy - drawRadius * 0.24f),
                )
                // Shared hit-flash bloom.
                if (block.hitFlash > 0f) {
                    drawCircle(
                        color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                    )
                }
                // Boss outline + aura.
                if (block.isBoss) {
                    drawCircle(
                        color = JoyTheme.peach.copy(alpha = 0.85f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = drawRadius * 0.12f),
                    )
                    drawCircle(
                        color = JoyTheme.peach.copy(alpha = 0.18f),
                        radius = drawRadius * 1.28f,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = 2.5f),
                    )
                } else {
                    // Thin rim highlight so small circles don't look flat.
                    drawCircle(
                        color = blockColorTint(baseColor, 1.25f).copy(alpha = 0.30f),
                        radius = drawRadius,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = 1.6f),
                    )
                }
            }

            BlockShape.PENTAGON -> {
                val drawRadius = outlineHalfW * s
                drawPath(
                    path = createPolygonPath(drawCx, drawCy, drawRadius + outlinePad, 0f, 6),
                    color = outlineColor,
                )
                drawPolygonBlock(this, block, baseColor, drawCx, drawCy, drawRadius, 6, 0f)
            }

            BlockShape.TRIANGLE -> {
                // 0.866 is √3/2. On a regular triangle with this circumradius the base spans
                // radius·√3, so dividing the half-width by 0.866 makes the base as wide as the
                // block.
                val drawRadius = outlineHalfW * s / 0.866f
                // With the apex straight up at -90°, the vertices reach from cy-R to cy+R/2.
                // Moving the centre down by R/4 centres that span on drawCy, from -0.75R to
                // +0.75R.
                val triCy = drawCy + drawRadius * 0.25f
                drawPath(
                    path = createPolygonPath(drawCx, triCy, drawRadius + outlinePad, -90f, 3),
                    color = outlineColor,
                )
                drawPolygonBlock(this, block, baseColor, drawCx, triCy, drawRadius, 3, -90f)
            }

            BlockShape.STAR -> {
                // 0.951 is sin 72°. The side points of a five-point star with its top point up
                // reach ±0.951·R, so this division keeps the star as wide as the block.
                val drawRadius = outlineHalfW * s / 0.951f
                drawPath(
                    path = createStarPath(drawCx, drawCy, drawRadius + outlinePad),
                    color = outlineColor,
                )
                val starPath = createStarPath(drawCx, drawCy, drawRadius)
                val baseAlpha = baseColor.alpha
                // Ambient rim light.
                drawCircle(
                    color = baseColor.copy(alpha = 0.24f),
                    radius = drawRadius * 1.18f,
                    center = Offset(drawCx, drawCy),
                )
                // Hard drop shadow along the lower-right of the star (dark silhouette).
                val shadowOffsetX = drawRadius * 0.07f
                val shadowOffsetY = drawRadius * 0.09f
                val shadowPath = createStarPath(
                    drawCx + shadowOffsetX,
                    drawCy + shadowOffsetY,
                    drawRadius * 0.98f,
                )
                // The shadow is drawn before the base fill, so only its lower-right edge stays
                // visible.
                drawPath(path = shadowPath, color = Color.Black.copy(alpha = 0.32f))
                // Base colour.
                drawPath(path = starPath, color = baseColor.copy(alpha = baseAlpha))
                // Vertical gradient glossy highlight — top is tinted, bottom half deepens.
                val topGlow = blockColorTint(baseColor, 1.16f).copy(alpha = 0.55f * baseAlpha)
                val bottomDim = blockColorShade(
                    baseColor,
                    0.76f,
                ).copy(alpha = 0.55f * baseAlpha)
                // The gradient spans the star's full height, so the tint is strongest at the top
                // point and the shade at the bottom points.
                drawPath(
                    path = starPath,
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            topGlow,
                            Color.Transparent,
                            bottomDim,
                        ),
                        startY = drawCy - drawRadius,
                        endY = drawCy + drawRadius,
                    ),
                )
                // Diagonal white specular streak — top-left.
                val glossPath = Path().apply {
                    val glossR = drawRadius * 0.26f
                    val offX = -drawRadius * 0.14f
                    val offY = -drawRadius * 0.3f
                    addOval(
                        Rect(
                            center = Offset(drawCx + offX, drawCy + offY),
                            radius = glossR,
                        ),
                    )
                }
                drawPath(path = glossPath, color = Color.White.copy(alpha = 0.2f))
                // Shared hit-flash bloom.
                if (block.hitFlash > 0f) {
                    drawPath(
                        path = starPath,
                        color = Color.White.copy(alpha = block.hitFlash * 0.55f),
                    )
                }
                // Boss outline + aura.
                if (block.isBoss) {
                    drawPath(
                        path = starPath,
                        color = JoyTheme.peach.copy(alpha = 0.88f),
                        style = Stroke(width = drawRadius * 0.14f),
                    )
                    drawPath(
                        path = createStarPath(drawCx, drawCy, drawRadius * 1.12f),
                        color = JoyTheme.peach.copy(alpha = 0.2f),
                        style = Stroke(width = 3f),
                    )
                } else {
                    drawPath(
                        path = starPath,
                        color = Color.White.copy(alpha = 0.16f),
                        style = Stroke(width = 1.5f),
                    )
                }
            }
        }

        if (block.isLucky) {
            // This pulses between 0.5 and 1. It sets the halo alpha (0.175..0.35) and scales the
            // ring stroke width.
            val pulse = sin(block.shakePhase + engine.tick * 0.18f) * 0.25f + 0.75f
            drawCircle(
                color = JoyTheme.peach.copy(alpha = pulse * 0.35f),
                radius = outlineHalfW * 1.9f,
                center = Offset(drawCx, drawCy),
            )
            // In Kotlin % keeps the sign of colorIndex, so a negative index gives a negative
            // remainder here.
            val paletteIndex = block.colorIndex % palette.size
            // Adding the size first maps any remainder into the palette. For example -1 % 5 = -1
            // becomes (5 - 1) % 5 = 4.
            val ringColor = palette[(palette.size + paletteIndex) % palette.size]
            when (block.shapeType) {
                BlockShape.SQUARE -> {
                    drawRoundRect(
                        color = ringColor.copy(alpha = 0.95f),
                        topLeft = Offset(block.x + jitter - shadowOffset, block.y - shadowOffset),
                        size = Size(block.w + shadowOffset * 2f, block.h + shadowOffset * 2f),
                        cornerRadius = CornerRadius(block.w * 0.25f, block.w * 0.25f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.CIRCLE -> {
                    drawCircle(
                        color = ringColor.copy(alpha = 0.95f),
                        radius = outlineHalfW + shadowOffset,
                        center = Offset(drawCx, drawCy),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.TRIANGLE -> {
                    val triRadius = outlineHalfW * s / 0.866f
                    drawPath(
                        path = createPolygonPath(drawCx, drawCy + triRadius * 0.25f, triRadius + shadowOffset, -90f, 3),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                BlockShape.STAR -> {
                    drawPath(
                        path = createStarPath(drawCx, drawCy, outlineHalfW / 0.951f + shadowOffset),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
                else -> {
                    // PENTAGON reaches this branch and gets a six-sided ring at 0°.
                    val ringRadius = outlineHalfW + shadowOffset
                    val sides = when (block.shapeType) {
                        BlockShape.SQUARE -> 4
                        BlockShape.CIRCLE -> 32
                        BlockShape.PENTAGON -> 6
                        BlockShape.TRIANGLE -> 3
                        BlockShape.STAR -> 10
                    }
                    val startAngle = when (block.shapeType) {
                        BlockShape.SQUARE -> 45f
                        BlockShape.CIRCLE, BlockShape.PENTAGON -> 0f
                        BlockShape.TRIANGLE, BlockShape.STAR -> -90f
                    }
                    drawPath(
                        path = createPolygonPath(drawCx, drawCy, ringRadius, startAngle, sides),
                        color = ringColor.copy(alpha = 0.95f),
                        style = Stroke(width = dpToPx(this, 3.2f) * pulse),
                    )
                }
            }

            val luckyPuff = block.luckyPuff
            // The paint is shared, so its text size has to be set on every draw before measuring
            // or drawing.
            val iconPaint = HeaderPaints.subtitlePaint
            iconPaint.textSize = outlineHalfW * 1.05f
            // Shifting the baseline down by half the descent puts the glyph close to the block's
            // vertical centre.
            val baseline = iconPaint.descent() * 0.5f + drawCy
            drawContext.canvas.nativeCanvas.drawText("?", drawCx, baseline, iconPaint)
            if (luckyPuff > 0f) {
                // Burst of rays around the "?" while the puff plays.
                for (i in 0 until 7) {
                    // 0.0174533 converts degrees to radians. The seven rays are spaced 360/7 ≈
                    // 51.4° apart and rotated by shakePhase.
                    val angle = (block.shakePhase * 40f + i * 360f / 7) * 0.0174533f
                    val innerRadius = outlineHalfW * 0.82f
                    // The rays start inside the block at 0.82 half-widths. Their outer end grows
                    // from 0.95 to 1.37 half-widths as luckyPuff goes from 0 to 1.
                    val outerRadius = (luckyPuff * 0.42f + 0.95f) * outlineHalfW
                    drawLine(
                        color = JoyTheme.peach.copy(alpha = luckyPuff * 0.55f),
                        start = Offset(cos(angle) * innerRadius + drawCx, sin(angle) * innerRadius + drawCy),
                        end = Offset(cos(angle) * outerRadius + drawCx, sin(angle) * outerRadius + drawCy),
                        strokeWidth = (luckyPuff + 0.5f) * dpToPx(this, 2.2f),
                    )
                }
                drawCircle(
                    color = JoyTheme.peach.copy(alpha = luckyPuff * 0.3f * luckyPuff),
                    radius = (luckyPuff * 0.5f + 0.7f) * outlineHalfW,
                    center = Offset(drawCx, drawCy),
                )
            }
        }

        // The overlays are drawn after the shape, so they always sit on top of the body and the
        // lucky ring.
        if (!block.isLucky) {
            drawBlockWobble(this, block, drawCx, drawCy, outlineHalfW, damage)
        }
        if (block.isMother) {
            drawBlockStatus(this, block, drawCx, drawCy, outlineHalfW)
        }
        if (block.hasArmor) {
            drawArmor(this, block, drawCx, drawCy, outlineHalfW)
        }

        if (block.isHoming) {
            val homingColor = Color(0xFFFF3B30)
            // This pulses between 0.1 and 1 at 14 rad/s, faster than the lucky pulse.
            val pulse = sin(engine.clockSeconds * 14f) * 0.45f + 0.55f
            if (block.lastStandTimer > 0f) {
                // Last stand: glow, pulsing ring and a countdown arc.
                val glowRadius = outlineHalfW * 1.8f
                drawCircle(
                    color = homingColor.copy(alpha = pulse * 0.16f),
                    radius = glowRadius,
                    center = Offset(drawCx, drawCy),
                )
                drawCircle(
                    color = homingColor.copy(alpha = 0.9f),
                    radius = outlineHalfW * 1.5f,
                    center = Offset(drawCx, drawCy),
                    style = Stroke(width = dpToPx(this, 3.0f) * pulse),
                )
                // The arc is full while 0.78s or more of last stand remain, then shrinks. For
                // example 0.39s left gives 180°, drawn clockwise from the top.
                val sweep = (block.lastStandTimer / 0.78f).coerceIn(0f, 1f) * 360f
                // 3.6 half-widths is twice glowRadius, so the arc's box is centred on the block.
                val arcSide = outlineHalfW * 3.6f
                drawArc(
                    color = homingColor,
                    startAngle = -90f,
                    sweepAngle = sweep,
                    useCenter = false,
                    topLeft = Offset(drawCx - glowRadius, drawCy - glowRadius),
                    size = Size(arcSide, arcSide),
                    style = Stroke(width = dpToPx(this, 4.0f)),
                )
            } else {
                // Speed lines trailing behind the charge direction.
                val dir = if (block.chargeDir >= 0f) 1f else -1f
                for (i in 0 until 3) {
                    val trail = dir * outlineHalfW
                    // This gives three lines, at -0.55, 0 and +0.55 half-widths from the centre.
                    val lineY = drawCy + (i - 1) * outlineHalfW * 0.55f
                    // Each line runs from 1 to 2.2 half-widths on the side opposite the charge
                    // direction.
                    drawLine(
                        color = homingColor.copy(alpha = 0.55f),
                        start = Offset(drawCx - trail * 1f, lineY),
                        end = Offset(drawCx - trail * 2.2f, lineY),
                        strokeWidth = dpToPx(this, 3.0f),
                    )
                }
            }
        }

        if (block.hp > 0 && !block.isLucky) {
            val maxTextWidth = block.w * 0.85f
            val hpText = block.hp.toString()
            val countPaint = HeaderPaints.countPaint
            countPaint.textSize = block.h * 0.48f
            // Shrink the count until it fits the block, but not below 8px.
            while (countPaint.measureText(hpText) > maxTextWidth && countPaint.textSize > 8f) {
                countPaint.textSize = countPaint.textSize * 0.85f
            }
            val baseline = countPaint.descent() * 0.5f + drawCy
            drawContext.canvas.nativeCanvas.drawText(hpText, drawCx, baseline, countPaint)
        }
    }
}
