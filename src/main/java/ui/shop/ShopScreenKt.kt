package ui.shop

import android.support.v4.media.session.b_2
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.BallVisual
import app.theme.GameBackdrop
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R

@Composable
fun BalancePill(coins: Long, premium: Boolean, modifier: Modifier) {
    val c = JoyTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(c.surface)
            .border(1.dp, c.cardBorder, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(c.gradientGold),
            contentAlignment = Alignment.Center
        ) { Text("🪙", fontSize = 19.sp) }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                stringResource(R.string.coins),
                style = MaterialTheme.typography.labelSmall,
                color = c.textMuted
            )
            Text(
                b_2.r(coins),
                style = MaterialTheme.typography.titleLarge,
                color = c.textPrimary,
                fontWeight = FontWeight.Black
            )
        }
        // The weighted spacer pushes the premium badge to the trailing edge. Without premium, that
        // space stays empty.
        Spacer(Modifier.weight(1f))
        if (premium) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(c.gradientGold)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("👑", fontSize = 14.sp)
                Text(
                    stringResource(R.string.premium),
                    color = c.onGold,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}

@Composable
fun BackdropSkinPreview(
    backdrop: GameBackdrop,
    selected: Boolean,
    selectedColor: androidx.compose.ui.graphics.Color,
    unselectedColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier
) {
    // The border doubles to 2dp for the selected skin and uses the same 15dp shape as the clip, so
    // its corners follow the clipped edge.
    Box(
        modifier
            .clip(RoundedCornerShape(15.dp))
            .border(
                width = if (selected) 2.dp else 1.dp, color = if (selected) selectedColor else unselectedColor,
                shape = RoundedCornerShape(15.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            val themeBg = backdrop.bgBottom.copy(alpha = 0.85f)
            val panelBg = backdrop.panelFill.copy(alpha = 0.75f)
            val framePanelBg = backdrop.panelFill.copy(alpha = 0.55f)
            val fLine = backdrop.frameLine.copy(alpha = 0.95f)
            val fShadow = backdrop.frameShadow.copy(alpha = 0.45f)
            val starColor = backdrop.star.copy(alpha = 0.75f)

            // The background is drawn first because every later draw paints over it.
            drawRect(themeBg)

            val stars = listOf(
                0.15f to 0.12f, 0.82f to 0.22f, 0.40f to 0.48f, 0.12f to 0.82f, 0.75f to 0.68f
            )
            // Star positions are fractions of the canvas, so they keep their layout at any preview
            // size.
            stars.forEach { (fx, fy) ->
                drawCircle(starColor, 1.5f.dp.toPx(), center = Offset(w * fx, h * fy))
            }

            val offsetX = w * 0.04f
            val offsetY = h * 0.08f
            val rowGap = 0.75f.dp.toPx()
            // The two outer panels share what is left after the top and bottom margins and the
            // single row gap. For h = 100 px, offsetY = 8 px and rowGap = 1.5 px (density 2), each
            // panel is (100 - 16 - 1.5) / 2 = 41.25 px.
            val smallRowHeight = ((h - 2 * offsetY - 1 * rowGap) / 2)
            val mediumPanelH = 16f.dp.toPx()
            val mediumPanelY = offsetY + smallRowHeight + rowGap
            // The bottom panel starts below the fixed 16dp middle strip and takes whatever height
            // remains above the bottom margin. With the numbers above, mediumPanelY = 50.75,
            // shopBottomY = 84.25 and shopBottomH = 7.75 px.
            val shopBottomY = mediumPanelY + mediumPanelH + rowGap
            val shopBottomH = h - shopBottomY - offsetY
            // The middle strip starts 15% of the width in from the outer panels' left edge and
            // spans 70% of the width. For w = 100, it runs from x = 19 to x = 89.
            val innerX = offsetX + w * 0.15f
            val innerW = w * 0.7f

            // Top panel
            drawRect(panelBg, Offset(offsetX, offsetY), Size(w - 2 * offsetX, smallRowHeight))
            // Color.copy sets alpha rather than multiplying it, so the 0.95 baked into fLine never
            // reaches this stroke.
            drawRect(
                fLine.copy(alpha = 0.9f),
                Offset(offsetX, offsetY),
                Size(w - 2 * offsetX, smallRowHeight),
                style = Stroke(0.5.dp.toPx())
            )
            // The shadow outline is shifted in by 1dp and shrunk by 2dp, so it sits one dp inside
            // the frame line on every side.
            drawRect(
                fShadow,
                Offset(offsetX + 1.dp.toPx(), offsetY + 1.dp.toPx()),
                Size(w - 2 * offsetX - 2.dp.toPx(), smallRowHeight - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )

            // Middle panel
            drawRect(framePanelBg, Offset(innerX, mediumPanelY), Size(innerW, mediumPanelH))
            drawRect(
                fLine.copy(alpha = 0.6f),
                Offset(innerX, mediumPanelY),
                Size(innerW, mediumPanelH),
                style = Stroke(0.5.dp.toPx())
            )
            // The middle strip's shadow replaces fShadow's 0.45 alpha with 0.35.
            drawRect(
                fShadow.copy(alpha = 0.35f),
                Offset(innerX + 1.dp.toPx(), mediumPanelY + 1.dp.toPx()),
                Size(innerW - 2.dp.toPx(), mediumPanelH - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )

            // Bottom panel
            drawRect(panelBg, Offset(offsetX, shopBottomY), Size(w - 2 * offsetX, shopBottomH))
            drawRect(
                fLine.copy(alpha = 0.9f),
                Offset(offsetX, shopBottomY),
                Size(w - 2 * offsetX, shopBottomH),
                style = Stroke(0.5.dp.toPx())
            )
            drawRect(
                fShadow,
                Offset(offsetX + 1.dp.toPx(), shopBottomY + 1.dp.toPx()),
                Size(w - 2 * offsetX - 2.dp.toPx(), shopBottomH - 2.dp.toPx()),
                style = Stroke(0.5.dp.toPx())
            )
        }
    }
}

@Composable
fun BallSkinPreview(
    ball: BallVisual,
    selected: Boolean,
    selectedColor: androidx.compose.ui.graphics.Color,
    unselectedColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier
) {
    // Slow continuous rotation of the preview ball.
    val spin by rememberInfiniteTransition(label = "ballPreview").animateFloat(
        initialValue = 0f,
        targetValue = 6.2832f,
        animationSpec = infiniteRepeatable(tween(4200, easing = LinearEasing)),
        label = "ballPreviewSpin"
    )

    Box(
        modifier
            .clip(RoundedCornerShape(15.dp))
            .background(Color(0xFF0B1220).copy(alpha = 0.10f))
            .border(
                width = if (selected) 2.dp else 1.dp, color = if (selected) selectedColor else unselectedColor,
                shape = RoundedCornerShape(15.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            val cx = w / 2f
            val cy = h / 2f
            // The ball's radius is 60% of half the shorter side. For a 100×80 canvas that gives r
            // = 24 px, leaving a margin around the ball.
            val r = (minOf(w, h) / 2f) * 0.6f

            // The rotation is the spin value, which runs linearly from 0 to about 2π every 4200
            // ms. Because the easing is linear, there is no slowdown as it wraps back to 0.
            drawBall(
                center = Offset(cx, cy),
                radius = r,
                ball = ball,
                alpha = 1f,
                progress = 0f,
                rotation = spin
            )
        }
    }
}
