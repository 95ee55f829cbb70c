@file:JvmName("GameEngineKt")

package ir.cyvinex.blockboom.domain

import androidx.compose.ui.graphics.Color
import kotlin.math.pow
import app.theme.JoyTheme

/**
 * Block fill colour: hue family from the theme palette slot for [index],
 * saturation and lightness shaded by [hp] and jittered by [colorSeed].
 * Boss blocks use the theme's boss colour.
 */
fun blockColorFor(
    index: Int,
    hp: Int,
    boss: Boolean,
    colorSeed: Float,
    alpha: Float = 1f,
): Color {
    // Boss blocks ignore index, hp and colorSeed.
    if (boss) {
        return JoyTheme.sunYellow.copy(alpha = alpha)
    }

    val pal = JoyTheme.gradientPalette
    // The double modulo maps negative indices into range. Index -1 with 6 entries gives 5.
    val base = pal[((index % pal.size) + pal.size) % pal.size]
    val (baseHue, baseSat, baseLight) = base.rgbToHsl()

    // depth lies in (0, 1]. hp 150 gives 0.5, and hp of 300 or more gives 1.
    val depth = hp.coerceIn(1, 300) / 300f
    // Fractional parts of the seed multiples act as two independent jitters. Kotlin's % keeps the
    // sign, so a negative seed gives values in (-1, 0].
    val unit1 = (587f * colorSeed) % 1f
    val unit2 = (colorSeed * 331f) % 1f

    // Tougher blocks get more saturated and darker. At depth 1, saturation is ×1.08 and lightness
    // ×0.84, with jitter of ±0.05 and ±0.03.
    val saturation = ((unit1 - 0.5f) * 0.1f + (depth * 0.16f + 0.92f) * baseSat)
        .coerceIn(0.34f, 1f)
    val light = ((unit2 - 0.5f) * 0.06f + (1.06f - depth * 0.22f) * baseLight)
        .coerceIn(0.40f, 0.80f)

    return hsl(baseHue, saturation, light, alpha)
}

/** Darker, slightly more saturated variant of [color]. */
fun blockColorShade(color: Color, depth: Float = 0.82f): Color {
    val (h, s, l) = color.rgbToHsl()
    return hsl(h, (s * 1.06f).coerceIn(0f, 1f), (l * depth).coerceIn(0.08f, 1f), color.alpha)
}

/** Lighter, slightly desaturated variant of [color]. */
fun blockColorTint(color: Color, lift: Float = 1.14f): Color {
    val (h, s, l) = color.rgbToHsl()
    return hsl(h, (s * 0.92f).coerceIn(0f, 1f), (l * lift).coerceIn(0f, 1f), color.alpha)
}

/** Outline in the block's own hue: dark on light backgrounds, bright on dark ones. */
fun blockOutlineColor(
    color: Color,
    againstBackgroundIsLight: Boolean = true,
): Color {
    val (h, s, l) = color.rgbToHsl()
    return if (againstBackgroundIsLight) {
        // On light backgrounds the outline lightness stays within 0.06–0.26. On dark ones it stays
        // within 0.78–1.
        hsl(h, (s * 1.15f).coerceIn(0f, 1f), (l * 0.30f).coerceIn(0.06f, 0.26f), color.alpha)
    } else {
        hsl(h, (s * 0.85f).coerceIn(0f, 1f), (l * 1.55f + 0.30f).coerceIn(0.78f, 1.0f), color.alpha)
    }
}

private fun hsl(h: Float, s: Float, l: Float, alpha: Float): Color {
    val c = (1f - kotlin.math.abs(2f * l - 1f)) * s
    // Wraps any hue, including negative values, into [0, 1), then scales it to a sextant in [0,
    // 6).
    val hp = (((h % 1f) + 1f) % 1f) * 6f
    val x = c * (1f - kotlin.math.abs((hp % 2f) - 1f))
    val m = l - c / 2f

    // The sextant picks which channels carry chroma c and the intermediate x. The else branch is
    // sextant 5.
    val (rr, gg, bb) = when (hp.toInt()) {
        0 -> Triple(c, x, 0f)
        1 -> Triple(x, c, 0f)
        2 -> Triple(0f, c, x)
        3 -> Triple(0f, x, c)
        4 -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }

    return Color(
        (rr + m).coerceIn(0f, 1f),
        (gg + m).coerceIn(0f, 1f),
        (bb + m).coerceIn(0f, 1f),
        alpha,
    )
}

/** Mother block colour; lightness rises as [hpRatio] drops. */
fun motherColor(hpRatio: Float, enraged: Boolean, alpha: Float = 1f): Color {
    val (h, s, l) = if (enraged) {
        Color(0xFFEC4899).rgbToHsl()
    } else {
        Color(0xFFB4185F).rgbToHsl()
    }

    // At hpRatio 0.2, damage is 0.8 and lift is 1.05. At full hp, lift is 0.85.
    val damage = 1f - hpRatio.coerceIn(0f, 1f)
    val lift = 0.85f + damage * 0.25f

    return hsl(h, s, (l * lift).coerceIn(0f, 0.72f), alpha)
}

/** WCAG relative luminance of the colour. */
fun Color.relativeLuminance(): Float {
    // sRGB linearisation with the WCAG threshold.
    fun ch(c: Float): Float = if (c <= 0.03928f) c / 12.92f
    else ((c + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()
    val r = ch(red)
    val g = ch(green)
    val b = ch(blue)
    return 0.2126f * r + 0.7152f * g + 0.0722f * b
}

private fun Color.rgbToHsl(): FloatArray {
    val r = red
    val g = green
    val b = blue
    val maxC = maxOf(r, g, b)
    val minC = minOf(r, g, b)
    val l = (maxC + minC) / 2f
    // Greys have no hue, so hue and saturation are reported as 0.
    if (maxC == minC) return floatArrayOf(0f, 0f, l)

    val d = maxC - minC
    val s = if (l > 0.5f) d / (2f - maxC - minC) else d / (maxC + minC)
    val h = when (maxC) {
        // Adding 6 when g < b keeps the hue non-negative, so every hue falls in [0, 1).
        r -> ((g - b) / d + if (g < b) 6f else 0f) / 6f
        g -> ((b - r) / d + 2f) / 6f
        else -> ((r - g) / d + 4f) / 6f
    }

    // Order is hue, saturation, lightness, each 0..1. Callers destructure it in that order.
    return floatArrayOf(h, s, l)
}
