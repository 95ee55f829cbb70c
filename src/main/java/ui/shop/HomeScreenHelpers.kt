/*
 * Paints an animated full-screen backdrop and a bobbing, pulsing title logo in Jetpack Compose.
 * NeonBackground keeps a frame-time float in remembered state, hands it to FrameTimeLoop inside a
 * LaunchedEffect, and reads it only inside the Canvas draw block. It builds fixed star and
 * particle lists once from sin-based pseudo-random numbers. Each frame it paints layers in a fixed
 * order: base and top gradients, twinkling stars, pulsing particles, colour glows, a rotated
 * sweeping band, then a bottom fade. NeonLogo drives scale and vertical drift from one infinite
 * transition and applies both through graphicsLayer.
 */
@file:JvmName("HomeScreenHelpers")
package ui.shop

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import kotlin.math.abs
import kotlin.math.sin

// BgStar and BgParticle under the names this background builds and reads them by.
private fun neonStar(x: Float, y: Float, phase: Float, size: Float) = BgStar(x, y, phase, size)
/**
 * These getters map the names the drawing code reads onto BgStar members: y comes back from speed.
 */
private val BgStar.y get() = speed
private fun neonParticle(x: Float, y: Float, radius: Float, phase: Float, speed: Float, isPrimary: Boolean) =
    BgParticle(x, y, radius, phase, speed, isPrimary)
/**
 * Likewise for particles: radius reads speedPx, speed reads size and isPrimary reads hot.
 */
private val BgParticle.radius get() = speedPx
private val BgParticle.speed get() = size
private val BgParticle.isPrimary get() = hot

@Composable
@JvmName("drawNeonBackground")
fun NeonBackground() {
    val colors = JoyTheme.joyThemeColors()
    val dark = colors.isDark
    // The state is read inside the Canvas draw lambda, so Compose redraws the Canvas each time it
    // changes without recomposing this function.
    val time = remember { mutableFloatStateOf(0f) }
    
    LaunchedEffect(Unit) {
        // t is in seconds, the unit that every sin speed below is scaled to.
        FrameTimeLoop(time).loop(this)
    }
    
    // abs(sin(...)) lies in 0..1, so x and y land in 0.05..0.95 (i = 0 gives 0.05, 0.05); size
    // cycles 1.1, 1.8, 2.5, 3.2 with i % 4.
    val stars = remember {
        List(90) { i ->
            neonStar(
                x = abs(sin(i * 12.9898f)) * 0.9f + 0.05f,
                y = abs(sin(i * 78.233f)) * 0.9f + 0.05f,
                phase = i * 1.7f,
                size = 1.1f + (i % 4) * 0.7f,
            )
        }
    }

    // x falls in 0.06..0.94 and y in 0.04..0.96; radius steps 14..49 px; speed cycles 2.2, 3.6,
    // 5.0, 6.4; isPrimary holds for i = 0, 4, …, 28, so 8 of the 30.
    val particles = remember {
        List(30) { i ->
            neonParticle(
                x = sin(i * 7.3f).let { 0.06f + abs(it) * 0.88f },
                y = sin(i * 3.1f + 0.5f).let { 0.04f + abs(it) * 0.92f },
                radius = 14f + (i % 6) * 7f,
                phase = i * 2.1f,
                speed = 2.2f + (i % 4) * 1.4f,
                isPrimary = i % 4 == 0,
            )
        }
    }

    // Dark theme gets slightly stronger alphas, except particleLimit, which is higher in light
    // theme (0.82 vs 0.72).
    val primaryAlpha = if (dark) 0.20f else 0.16f
    val secondaryAlpha = if (dark) 0.16f else 0.13f
    val tertiaryAlpha = if (dark) 0.16f else 0.13f
    val highlightAlpha = if (dark) 0.14f else 0.11f
    val accentAlpha = if (dark) 0.12f else 0.09f
    val starLimit = if (dark) 0.60f else 0.55f
    // Used both as the cap for small stars and as the peak alpha of the sweeping band.
    val starAlpha = if (dark) 0.20f else 0.14f
    val particleLimit = if (dark) 0.72f else 0.82f

    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width; val h = size.height; val t = time.floatValue
        drawRect(Brush.verticalGradient(listOf(colors.background, colors.surfaceElevated, colors.background)))
        // Emerald tint covers only the top 28% of the height, fading to transparent at its lower
        // edge.
        drawRect(Brush.verticalGradient(listOf(colors.emerald.copy(alpha=0.16f), Color.Transparent), 0f, h*0.28f),
            Offset(0f,0f), Size(w, h*0.28f))
        // Stars sit in the top 72% of the height because sy is scaled by 0.72.
        stars.forEach { star ->
            val sx = star.x*w; val sy = star.y*h*0.72f
            // The sin term maps to 0..1, so alpha swings 0.28..1.0 times a cap: sizes above 1.6
            // use starLimit, and size 1.1 uses starAlpha (peak 0.20 in dark theme).
            val a = (0.28f + 0.72f * ((sin(t*1.6f+star.phase)+1f)/2f)) * if (star.size>1.6f) starLimit else starAlpha
            drawCircle(Color.White, star.size*0.38f, Offset(sx,sy), a)
            // Only sizes 2.5 and 3.2 get a cross sparkle; for 3.2 each arm reaches 3.5 × 3.2 =
            // 11.2 px from the centre.
            if (star.size>2.2f) {
                val sp = 3.5f*star.size
                drawLine(Color.White.copy(a*0.7f), Offset(sx-sp,sy), Offset(sx+sp,sy), 0.7f)
                drawLine(Color.White.copy(a*0.7f), Offset(sx,sy-sp), Offset(sx,sy+sp), 0.7f)
            }
        }
        // pulse stays in 0.85..1.0; base alpha runs 0.08..0.54; at peak in dark theme a = 0.54 ×
        // 1.0 × 0.72 ≈ 0.39.
        particles.forEach { p ->
            val pulse = 0.85f+0.15f*sin(t*2.4f+p.phase)
            val a = (0.08f+0.46f*((sin(t*p.speed+p.phase)+1f)/2f))*pulse*particleLimit
            // The gradient radius equals the circle radius, so each particle fades to transparent
            // exactly at its edge.
            drawCircle(Brush.radialGradient(listOf(
                (if (p.isPrimary) colors.emerald else colors.tealSoft).copy(a),
                (if (p.isPrimary) colors.mint else colors.textMuted).copy(a*0.18f), Color.Transparent
            ), Offset(p.x*w,p.y*h), p.radius), p.radius, Offset(p.x*w,p.y*h))
        }
        // Each glow fills the whole canvas with a radial gradient; centres are fractions of w and
        // h, and radii are fractions of the width.
        drawRect(Brush.radialGradient(listOf(colors.emerald.copy(primaryAlpha), Color.Transparent),
            Offset(w*0.18f,h*0.22f), w*0.48f))
        drawRect(Brush.radialGradient(listOf(colors.teal.copy(secondaryAlpha), Color.Transparent),
            Offset(w*0.82f,h*0.22f), w*0.42f))
        drawRect(Brush.radialGradient(listOf(colors.mint.copy(tertiaryAlpha), Color.Transparent),
            Offset(w*0.50f,h*0.58f), w*0.44f))
        drawRect(Brush.radialGradient(listOf(colors.emeraldDeep.copy(highlightAlpha), Color.Transparent),
            Offset(w*0.50f,h*0.92f), w*0.58f))
        drawRect(Brush.radialGradient(listOf(colors.orbGold.copy(accentAlpha), Color.Transparent),
            Offset(w*0.78f,h*0.70f), w*0.30f))
        drawRect(Brush.radialGradient(listOf(colors.giftBlue.copy(accentAlpha), Color.Transparent),
            Offset(w*0.22f,h*0.70f), w*0.28f))
        // Offsets the band by 27 px per second of t.
        val os = t*27f
        // TileMode.Repeated repeats the gradient beyond its start and end points, so the band
        // keeps reappearing however large os grows.
        rotate(degrees = -8f, pivot = Offset(w / 2f, h * 0.45f)) {
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(Color.Transparent, colors.emerald.copy(starAlpha), Color.Transparent),
                    start = Offset(-w * 0.6f + os, 0f),
                    end = Offset(1.6f * w + os, h * 0.55f),
                    tileMode = TileMode.Repeated
                )
            )
        }
        // Drawn last, so it dims everything beneath it from 10% to 98% of the height; the middle
        // stop is clamped to 1, giving 0.828 in dark theme and 0.943 in light.
        drawRect(Brush.verticalGradient(listOf(Color.Transparent,
            colors.background.copy(particleLimit), colors.background.copy((particleLimit*1.15f).coerceAtMost(1f)), colors.background),
            h*0.10f, h*0.98f))
    }
}
@Composable
@JvmName("drawNeonLogo")
fun NeonLogo(active: Boolean) {
    val colors = JoyTheme.joyThemeColors()
    val infiniteTransition = rememberInfiniteTransition(label = "logoPulse")
    // Active runs 0.97↔1.04 every 800 ms; inactive runs 1.0↔1.018 every 1800 ms; Reverse makes
    // each run bounce back and forth.
    val scale = infiniteTransition.animateFloat(
        initialValue = if (active) 0.97f else 1f,
        targetValue = if (active) 1.04f else 1.018f,
        animationSpec = infiniteRepeatable(tween(if (active) 800 else 1800), RepeatMode.Reverse),
        label = "logoScale"
    )
    
    // Vertical drift of ±4 px over 2200 ms, shared by the whole column through translationY.
    val floatOffset = infiniteTransition.animateFloat(
        initialValue = -4f,
        targetValue = 4f,
        animationSpec = infiniteRepeatable(tween(2200), RepeatMode.Reverse),
        label = "floatY"
    )
    
    // State is read inside the graphicsLayer lambda, so animation frames update the layer without
    // recomposing the column.
    Column(
        modifier = Modifier.graphicsLayer { this.scaleX = scale.value; this.scaleY = scale.value; translationY = floatOffset.value },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(contentAlignment = Alignment.Center) {
            // RoundedCornerShape(50) means 50 percent corners, which gives a pill-shaped blurred
            // glow behind the title.
            Box(modifier = Modifier.size(196.dp, 48.dp).blur(16.dp).background(colors.emerald.copy(alpha = 0.14f), RoundedCornerShape(50)))
            Box(contentAlignment = Alignment.Center) {
                // This solid, shadowed copy is scaled up 3% so its rim shows around the gradient
                // copy drawn over it.
                Text(
                    "BLOCK  BOOM",
                    style = TextStyle(color = colors.textPrimary.copy(alpha = 0.92f), fontSize = 30.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp,
                        shadow = Shadow(colors.emerald.copy(alpha = 0.18f), offset = Offset(0f, 3f), blurRadius = 10f)),
                    modifier = Modifier.graphicsLayer { this.scaleX = 1.03f; this.scaleY = 1.03f },
                    textAlign = TextAlign.Center
                )
                // The last stop depends on theme, so light theme ends the gradient in textPrimary
                // instead of mintLight.
                val logoBrush = Brush.horizontalGradient(listOf(
                    colors.textPrimary, colors.emerald, colors.teal, if (colors.isDark) colors.mintLight else colors.textPrimary
                ))
                // Uses the same size, weight and spacing as the copy beneath, so the letters line
                // up.
                Text(
                    "BLOCK  BOOM",
                    style = TextStyle(brush = logoBrush, fontSize = 30.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp),
                    textAlign = TextAlign.Center
                )
            }
        }
        // The first padding leaves a gap above the badge outside its background; the last pads
        // text inside the bordered pill.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .background(colors.surface, RoundedCornerShape(50))
                .border(1.dp, colors.emerald.copy(alpha = 0.14f), RoundedCornerShape(50))
                .padding(horizontal = 12.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "✦  ARCADE  BLAST  ✦",
                style = TextStyle(color = colors.emerald, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 2.2.sp)
            )
        }
    }
}
