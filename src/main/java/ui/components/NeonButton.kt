/*
 * Draws a rounded, glowing Compose button whose look depends on whether it is enabled, selected
 * and busy, and on which theme color fills it. neonButton folds its many alias parameters into one
 * fill, text and border color, then picks a gradient by color family. It picks a text color by
 * WCAG contrast against that fill and shrinks the label font until it fits the measured width. The
 * private contrastRatio, relativeLuminance and linearizeChannel helpers feed the color choice,
 * buttonShimmer adds a moving highlight to selected buttons of the recognised families, and
 * ButtonSize supplies height, corner and padding.
 */
package ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import kotlin.math.pow

/**
 * Read inside neonButton as ui.components.darkColor, because a parameter of the same name hides
 * this value there.
 */
private val darkColor = Color(0xFF0B1F17)

/**
 * Read as ui.components.whiteColor inside neonButton, where a Color parameter named whiteColor
 * hides it.
 */
private val whiteColor = Color.White

/**
 * Floor of the font-shrink loop; qualified inside neonButton because a Color parameter named
 * minFontSize hides it.
 */
private val minFontSize = 10.sp

/**
 * Slides a faint white band across the parent box. translationX runs from -1 to 2 widths over
 * 2600ms and restarts, so the band crosses the button during the first two thirds (about 1733ms)
 * and waits past the right edge for the rest, where the caller's clip hides it.
 */
@Composable
private fun BoxScope.buttonShimmer() {
    val transition = rememberInfiniteTransition(label = "btnShimmer")
    val shimmerX by transition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            tween(2_600),
            RepeatMode.Restart,
        ),
        label = "shimmerX",
    )
    Box(
        Modifier
            .matchParentSize()
            .graphicsLayer { translationX = shimmerX * size.width }
            .background(
                Brush.horizontalGradient(
                    listOf(Color.Transparent, Color.White.copy(alpha = .16f), Color.Transparent),
                ),
            ),
    )
}

/**
 * In each alias chain the last slot a caller sets wins. Passing containerColor = X makes accent
 * through baseCol all X unless primary or baseCol is also passed. The button takes clicks only
 * while the computed selected below is true.
 */
@Composable
fun neonButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fillColor: Color = JoyTheme.joyThemeColors.emerald,
    contentColor: Color = Color.Unspecified,
    borderColor: Color = Color.White.copy(alpha = .55f),
    enabled: Boolean = true,
    selected: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    leadingIcon: IconKind? = null,
    // The same slots under the names the screens pass them by; each one defaults to the one before.
    color: Color = fillColor,
    containerColor: Color = color,
    accent: Color = containerColor,
    darkColor: Color = accent,
    container: Color = darkColor,
    background: Color = container,
    primary: Color = background,
    baseCol: Color = primary,
    textColor: Color = contentColor,
    foreground: Color = textColor,
    minFontSize: Color = foreground,
    stroke: Color = borderColor,
    glowColor: Color = stroke,
    whiteColor: Color = glowColor,
    border: Color = whiteColor,
    glow: Color = border,
    glowIntensity: Color = glow,
    secondary: Color = glowIntensity,
    isEnabled: Boolean = enabled,
    busy: Boolean = false,
    buttonSize: ButtonSize = size,
    fontSize: ButtonSize = buttonSize,
    icon: IconKind? = leadingIcon,
    iconKind: IconKind? = icon,
) {
    // From here on only the last slot of each chain is read, under one name per role; minFontSize
    // on the next line is the Color parameter, not the file-level sp value.
    val fillColor = baseCol
    val contentColor = minFontSize
    val borderColor = secondary
    // A disabled or busy button draws and behaves as an unselected one.
    val selected = selected && isEnabled && !busy
    val size = fontSize
    val leadingIcon = iconKind
    // Shared with clickable below so pressed follows real touches; with indication null, the scale
    // animation is the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed = interactionSource.collectIsPressedAsState()
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // A press shrinks the button to 95.5% over 110ms, but only while it accepts clicks.
    val scale by animateFloatAsState(
        targetValue = if (pressed.value && selected) .955f else 1f,
        animationSpec = tween(110),
        label = "btnScale",
    )
    val joyThemeColors = JoyTheme.joyThemeColors
    // The default emerald fill matches both isBlue and isGreen; both branches give the same
    // gradient and the same fill color for contrast.
    val isBlue = fillColor == JoyTheme.deepBlue || fillColor == joyThemeColors.emerald
    val isAmber = fillColor == joyThemeColors.amber || fillColor == joyThemeColors.amberLight ||
        fillColor == JoyTheme.paleBlue || fillColor == Color(0xFFF59E0B)
    val isGreen = fillColor == joyThemeColors.emerald || fillColor == JoyTheme.darkSurface
    // Only selected buttons in one of the three families get the shimmer; other fills get just the
    // gloss layer.
    val hasOrnament = selected && (isBlue || isAmber || isGreen)
    val surfaceColor = joyThemeColors.surfaceSoft
    // Not a luminance number but the color the text is judged against. It is the top stop of the
    // gradient chosen below for each family, the flat fill otherwise, and the surface color when
    // unselected.
    val fillLuminance =
        if (selected) {
            when {
                isAmber -> Color(0xFFFDE68A)
                isBlue || isGreen -> Color(0xFF047857)
                else -> fillColor
            }
        } else {
            surfaceColor
        }
    // Unselected buttons ignore contentColor and use the muted theme text color.
    val themeTextColor = if (selected) contentColor else joyThemeColors.textMuted
    // White or dark, whichever contrasts more with the fill
    val readableColor =
        if (ui.components.whiteColor.contrastRatio(fillLuminance) >= ui.components.darkColor.contrastRatio(fillLuminance)) ui.components.whiteColor else ui.components.darkColor
    // The theme text color wins when it is readable enough, or when neither fallback is
    val effectiveContentColor = when {
        // With the default Unspecified content color this always falls to readableColor. A theme
        // color at ratio 2.5 loses to a fallback at 4.8, but keeps its place if both fallbacks are
        // also below 3.
        themeTextColor != Color.Unspecified &&
            (themeTextColor.contrastRatio(fillLuminance) >= 3f ||
            readableColor.contrastRatio(fillLuminance) < 3f) -> themeTextColor
        else -> readableColor
    }
    val shape = RoundedCornerShape(size.corner)
    // An empty label with an icon gives a square button as wide as it is tall, e.g. 56dp by 56dp
    // for Large.
    val isIconOnly = text.isEmpty() && leadingIcon != null
    Box(
        modifier
            .height(size.height)
            .then(if (isIconOnly) Modifier.size(size.height) else Modifier)
            .graphicsLayer{
                // The scale layer comes before shadow and clip, so the shadow and clipped content
                // shrink with the button; shadow precedes clip so it is drawn outside the rounded
                // shape.
                scaleX = scale
                scaleY = scale
            }
            .shadow(
                elevation = if (selected) 12.dp else 0.dp,
                shape = shape,
                ambientColor = fillColor.copy(alpha = .30f),
                spotColor = fillColor.copy(alpha = .40f),
            )
            .clip(shape)
            .background(
                brush = when {
                    // Unselected buttons get a flat surface fill whatever their family;
                    // single-color gradients keep every branch a Brush.
                    !selected -> Brush.verticalGradient(listOf(surfaceColor, surfaceColor))
                    isAmber -> Brush.verticalGradient(
                        listOf(Color(0xFFFDE68A), Color(0xFFF59E0B)),
                    )
                    isBlue -> Brush.verticalGradient(
                        listOf(Color(0xFF047857), Color(0xFF065F46)),
                    )
                    isGreen -> Brush.verticalGradient(
                        listOf(Color(0xFF047857), Color(0xFF065F46)),
                    )
                    else -> Brush.verticalGradient(listOf(fillColor, fillColor))
                },
                shape = shape,
            )
            .then(
                if (borderColor != Color.Transparent) {
                    // Drawn on unselected buttons too; alpha is set to 0.90 at the top-left and
                    // 0.35 at the bottom-right, replacing borderColor's own alpha.
                    Modifier.border(
                        width = 1.5.dp,
                        brush = Brush.linearGradient(
                            listOf(
                                borderColor.copy(alpha = .90f),
                                borderColor.copy(alpha = .35f),
                            ),
                        ),
                        shape = shape,
                    )
                } else {
                    Modifier
                },
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = selected,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first, so the white gloss box on top of it stays visible over the moving band.
        if (hasOrnament) buttonShimmer()
        Box(
            Modifier.matchParentSize().background(
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = .18f),
                        Color.Transparent,
                    ),
                ),
            ),
        )
        val baseTextStyle = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = .2.sp,
            lineHeight = 22.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        )
        // Starts at 0, so the first pass has no usable width and keeps baseTextStyle. The empty
        // box below reports the real width through onSizeChanged, which recomposes with the fitted
        // size.
        var containerWidthPx by remember { mutableStateOf(0) }
        Box(
            Modifier.matchParentSize().onSizeChanged { containerWidthPx = it.width },
        )
        val horizontalPaddingPx = with(density) { (size.horizontalPadding * 2).toPx() }
        // 27dp equals the Row's 7dp spacing plus the 20.dp passed to AppIconView in the
        // leading-icon branch.
        val gapPx = if (leadingIcon != null) with(density) { 27.dp.toPx() } else 0f
        // At density 2, with 16dp padding and an icon, a 400px container leaves 400 - 64 - 54 =
        // 282px for the text.
        val availableTextWidth = (containerWidthPx - horizontalPaddingPx - gapPx).toInt()
        // Shrink the font from 17sp until the text fits on one line or the minimum size is reached
        val textStyle = remember(text, availableTextWidth, baseTextStyle) {
            if (availableTextWidth <= 0) return@remember baseTextStyle
            // Keyed on text, width and base style, so relabeling or resizing measures again.
            // Example: a label 300px wide at 17sp against 282px retries at 16, 15 and so on,
            // stopping at the first size that fits or at 10sp; past that the label is clipped, not
            // wrapped.
            var currentSize = 17f
            while (
                currentSize > ui.components.minFontSize.value &&
                textMeasurer.measure(
                    text,
                    baseTextStyle.copy(fontSize = currentSize.sp),
                    softWrap = false,
                    maxLines = 1,
                ).size.width > availableTextWidth
            ) {
                currentSize -= 1f
            }
            baseTextStyle.copy(fontSize = currentSize.sp)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon leads only when there is text; an icon-only button draws it alone in the
            // else branch.
            if (leadingIcon != null && text.isNotEmpty()) {
                AppIconView(
                    leadingIcon,
                    effectiveContentColor,
                    null,
                    20.dp,
                    2.1.dp,
                )
            }
            if (text.isNotEmpty()) {
                // This padding is the horizontalPadding subtracted twice above, so the fitted
                // width matches what is drawn.
                Text(
                    text,
                    modifier = Modifier.padding(horizontal = size.horizontalPadding),
                    color = effectiveContentColor,
                    style = textStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    textAlign = TextAlign.Center,
                )
            } else if (leadingIcon != null) {
                AppIconView(
                    leadingIcon,
                    effectiveContentColor,
                    null,
                    20.dp,
                    2.2.dp,
                )
            }
        }
    }
}

// WCAG contrast ratio between two colors
private fun Color.contrastRatio(background: Color): Float {
    val foregroundLuminance = relativeLuminance()
    val backgroundLuminance = background.relativeLuminance()
    val lighter = maxOf(foregroundLuminance, backgroundLuminance)
    val darker = minOf(foregroundLuminance, backgroundLuminance)
    // The 0.05 offset keeps the ratio finite for black. Ratios run from 1 for equal colors to 21
    // for white on black: (1 + .05) / (0 + .05).
    return (lighter + .05f) / (darker + .05f)
}

/**
 * Only red, green and blue are read, so a half-transparent color is judged as if opaque.
 */
private fun Color.relativeLuminance(): Float =
    linearizeChannel(red) * .2126f +
        linearizeChannel(green) * .7152f +
        linearizeChannel(blue) * .0722f

/**
 * Undoes sRGB gamma for one channel: 0.03 gives about 0.0023 on the linear segment, 0.5 about
 * 0.214 on the power curve.
 */
private fun linearizeChannel(value: Float): Float {
    val component = value.coerceIn(0f, 1f)
    return if (component <= .03928f) {
        component / 12.92f
    } else {
        ((component + .055f) / 1.055f).pow(2.4f)
    }
}

/** The same button under the name the game screens call it by, with their parameter names. */
@Composable
fun NeonButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = JoyTheme.joyThemeColors.emerald,
    containerColor: Color = color,
    textColor: Color = Color.Unspecified,
    contentColor: Color = textColor,
    borderColor: Color = Color.White.copy(alpha = .55f),
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    icon: IconKind? = null,
) = neonButton(text, onClick, modifier, containerColor, contentColor, borderColor, enabled, size = size, leadingIcon = icon)

/** Height, corner radius and side padding of a [neonButton]. */
enum class ButtonSize(val height: Dp, val corner: Dp, val horizontalPadding: Dp) {
    // Heights step by 8dp from 40 to 64; horizontalPadding goes on both sides of the label and is
    // subtracted twice when fitting the font.
    Small(40.dp, 14.dp, 12.dp),
    Medium(48.dp, 16.dp, 16.dp),
    Large(56.dp, 18.dp, 20.dp),
    XLarge(64.dp, 22.dp, 24.dp),
}
