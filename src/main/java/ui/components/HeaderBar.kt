/*
 * Draws the game's top header row and a level progress bar with Jetpack Compose. HeaderBar lays
 * out rounded pills: lives at the start, score or level in a weighted middle slot, coins at the
 * end, and an optional settings button. When a pill's value changes, that pill briefly scales up.
 * HeaderPill supplies the card look for every pill, and the HeaderLabels functions supply the pill
 * contents. LevelProgressBar animates a clamped fill fraction, layers an endless shimmer and a
 * pulsing dot over it, and centres a text label on the track. All state is held in remember and
 * Compose animation state, so it resets whenever a composable leaves the composition.
 */
package ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R
import kotlin.ranges.coerceIn
import kotlinx.coroutines.delay
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import ui.components.HeaderLabels.HeaderLevelLabel
import ui.components.HeaderLabels.HeaderLivesLabel
import ui.components.HeaderLabels.HeaderTrophyLabel

/**
 * HeaderBar keeps its own last-seen lives and coins to decide when to play the pop animation, so
 * the first composition never pops. Level is shown only when score is null.
 */
@Composable
fun HeaderBar(
    lives: Int,
    coins: Long,
    level: Int? = null,
    score: Int? = null,
    unlimited: Boolean,
    onSettings: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val palette = JoyTheme.joyThemeColors()
    var popHearts by remember { mutableStateOf(false) }
    var popCoins by remember { mutableStateOf(false) }
    // These values are only compared against. The labels always render the incoming lives and
    // coins directly, so the new number is already visible while the pill grows.
    var displayLives by remember { mutableStateOf(lives) }
    var displayCoins by remember { mutableStateOf(coins) }

    // The effect is keyed on lives, so a new value cancels a running effect and restarts it.
    // Because displayLives is only updated after the delay, a second change within 220 ms still
    // differs and pops again.
    LaunchedEffect(lives) {
        if (lives != displayLives) {
            // popHearts stays true for 220 ms, the length of the scale tween. The pill grows
            // toward 1.18 for a full tween, then shrinks back over another 220 ms.
            popHearts = true
            delay(220)
            popHearts = false
            displayLives = lives
        } else {
            // This branch runs on first composition and when lives returns to the recorded value,
            // for example a change and change-back within 220 ms. In that case the cancelled run
            // left popHearts true, and this clears it.
            popHearts = false
        }
    }
    // Same pop logic as for lives, applied to the coin count.
    LaunchedEffect(coins) {
        if (coins != displayCoins) {
            popCoins = true
            delay(220)
            popCoins = false
            displayCoins = coins
        } else {
            popCoins = false
        }
    }

    // The target flips between 1 and 1.18, so the pill grows at most 18%. graphicsLayer applies
    // the scale at draw time without changing layout, so neighbouring pills do not shift.
    val heartScale =
        animateFloatAsState(
            targetValue = if (popHearts) 1.18f else 1f,
            animationSpec = tween(220, 0, FastOutSlowInEasing),
            label = "heartsPop",
        )
    val coinScale =
        animateFloatAsState(
            targetValue = if (popCoins) 1.18f else 1f,
            animationSpec = tween(220, 0, FastOutSlowInEasing),
            label = "coinsPop",
        )

    // SpaceBetween pins the lives pill to the start and the coins pill or settings button to the
    // end. The middle slot takes all leftover width through weight(1f).
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Lives pill (start)
        Box(modifier = Modifier.graphicsLayer { scaleX = heartScale.value; scaleY = heartScale.value }) {
            // HeaderPill replaces this tint's alpha with 0.08, so only the colour's RGB reaches
            // the screen.
            HeaderPill(color = JoyTheme.brightBlue, tint = JoyTheme.brightBlue.copy(alpha = 0.28f)) {
                HeaderLivesLabel(unlimited = unlimited, lives = lives, palette = palette)
            }
        }

        // Center hero: score or level
        if (score != null) {
            // Score takes priority: when it is non-null the level is never shown, even if a level
            // is also passed.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                HeaderPill(color = JoyTheme.peach, tint = JoyTheme.peach.copy(alpha = 0.22f)) {
                    HeaderTrophyLabel(score = score, palette = palette)
                }
            }
        } else if (level != null) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // These remembers sit inside the branch, so they are discarded when it leaves
                // composition. When the branch returns, displayLevel starts at the current level
                // and no pop plays.
                var popLevel by remember { mutableStateOf(false) }
                var displayLevel by remember { mutableStateOf(level) }
                LaunchedEffect(level) {
                    if (level != displayLevel) {
                        popLevel = true
                        delay(180)
                        popLevel = false
                        displayLevel = level
                    }
                }
                // A shorter, smaller pop than hearts and coins: 180 ms up to 1.14, using the
                // tween's default easing.
                val levelScale = animateFloatAsState(
                    targetValue = if (popLevel) 1.14f else 1f,
                    animationSpec = tween(180),
                    label = "lvl",
                )
                Box(modifier = Modifier.graphicsLayer { scaleX = levelScale.value; scaleY = levelScale.value }) {
                    HeaderPill(color = JoyTheme.accent, tint = JoyTheme.accent.copy(alpha = 0.22f)) {
                        HeaderLevelLabel(level = level, palette = palette)
                    }
                }
            }
        } else {
            // Fills the middle so the coins pill still sits at the end when neither score nor
            // level is given.
            Spacer(modifier = Modifier.weight(1f))
        }

        // Coins pill (end)
        Box(modifier = Modifier.graphicsLayer { scaleX = coinScale.value; scaleY = coinScale.value }) {
            HeaderPill(color = JoyTheme.peach, tint = JoyTheme.peach.copy(alpha = 0.28f)) {
                // Shows the incoming coins rather than displayCoins, so the new amount appears as
                // the pop starts.
                CoinCounterText(coins = coins, palette = palette)
            }
        }

        // The button and its 8 dp gap are composed only when a callback is given, so a null
        // onSettings leaves no tappable area.
        if (onSettings != null) {
            Spacer(modifier = Modifier.width(8.dp))
            // clip comes before background and clickable, so both the fill and the press
            // indication follow the 14 dp corners.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(palette.surface)
                    .border(1.dp, palette.cardBorder, RoundedCornerShape(14.dp))
                    .clickable { onSettings() },
                contentAlignment = Alignment.Center,
            ) {
                Text("⚙️", fontSize = 17.sp)
            }
        }
    }
}

/**
 * The content is placed in a centred Row with 2 dp spacing, so several label pieces sit side by
 * side inside one card.
 */
@Composable
@JvmName("HeaderPill")
fun HeaderPill(
    color: Color,
    tint: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val palette = JoyTheme.joyThemeColors()
    // shadow comes before clip so the shadow is drawn outside the clipped shape. padding comes
    // last, so the 14 by 9 dp inset lies inside the border.
    Box(
        modifier = modifier
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(18.dp),
                ambientColor = palette.shadowColor,
                spotColor = palette.shadowColor,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(palette.surface)
            .border(1.dp, palette.cardBorder, RoundedCornerShape(18.dp))
            .padding(horizontal = 14.dp, vertical = 9.dp),
    ) {
        // Faint tint layer behind the pill content
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(tint.copy(alpha = 0.08f), RoundedCornerShape(18.dp)),
        )
        // The tint layer uses matchParentSize and does not affect the Box's measured size, so this
        // Row alone decides how big the pill is.
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }
}

/**
 * The fill, shimmer and pulse each run on their own animation state. That state is read inside
 * draw and layer blocks, so the animation frames redraw the bar without changing its layout.
 */
@Composable
fun LevelProgressBar(
    progress: Int,
    total: Int,
    streak: Int? = null,
    showStreak: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = JoyTheme.joyThemeColors()
    // Examples: progress 3 of total 4 gives 0.75; total 0 or negative gives 0 and avoids division
    // by zero; 5 of 4 is clamped to 1.
    val targetFraction = if (total <= 0) 0f else (progress.toFloat() / total).coerceIn(0f, 1f)
    val fraction = animateFloatAsState(
        targetValue = targetFraction,
        animationSpec = tween(700, 0, FastOutSlowInEasing),
        label = "prog",
    )
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Runs linearly from 0 to 1 every 1400 ms and jumps back to 0, because infiniteRepeatable
    // restarts by default.
    val shimmerX = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1400, 0, LinearEasing)),
        label = "shimmer",
    )
    // Also restarts rather than reverses, so the dot grows from 0.78 to full size over 900 ms and
    // then snaps back small.
    val pulse = transition.animateFloat(
        initialValue = 0.78f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900, 0, FastOutSlowInEasing)),
        label = "pulse",
    )
    // Stays 0 until the first layout pass reports a size, which keeps the dot hidden until then.
    var barWidth by remember { mutableIntStateOf(0) }

    Box(modifier = modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp)) {
        // onSizeChanged sits before padding(3.dp), so barWidth is the whole track width in pixels,
        // including the 3 dp inset on each side.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(palette.surfaceSoft)
                .border(1.dp, palette.cardBorder, RoundedCornerShape(14.dp))
                .onSizeChanged { barWidth = it.width }
                .padding(3.dp),
        ) {
            // The fill's width is the animated fraction of the track's inner width, for example
            // 0.75 of the space left after the 3 dp padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction.value)
                    .height(16.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .drawBehind {
                        val shimmerColor = Color.White.copy(alpha = 0.42f)
                        // The gradient's default end stretches to the drawing area, which is only
                        // the filled part. All four colours therefore always fit into the fill,
                        // however short it is.
                        drawRect(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    JoyTheme.brightBlue,
                                    JoyTheme.azure,
                                    JoyTheme.softLilac,
                                    JoyTheme.lime,
                                ),
                            ),
                        )
                        val shimmerWidth = size.width * 0.4f
                        // The band travels from fully off the left edge to fully off the right.
                        // With a width of 200 px, shimmerWidth is 80, so x runs from -80 to 200.
                        val x = shimmerX.value * (size.width + shimmerWidth) - shimmerWidth
                        drawRect(
                            brush = Brush.horizontalGradient(
                                listOf(Color.Transparent, shimmerColor, Color.Transparent),
                                startX = x,
                                endX = x + shimmerWidth,
                            ),
                        )
                    },
            )
            // top highlight overlay
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction.value)
                    .height(8.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.White.copy(alpha = 0.22f), Color.Transparent),
                        ),
                    )
                    .align(Alignment.TopStart),
            )
            // Leading-edge pulsing dot, only while the bar is partly filled
            if (fraction.value > 0.03f && fraction.value < 0.98f && barWidth > 0) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .align(Alignment.CenterStart)
                        .graphicsLayer {
                            // The offset is in pixels from the track's start. For example,
                            // barWidth 300 and fraction 0.5 give translationX 148, so the dot
                            // follows the fill's edge as the fraction animates.
                            translationX = (fraction.value * barWidth) - 2f
                            scaleX = pulse.value
                            scaleY = pulse.value
                        }
                        .background(Color.White.copy(alpha = 0.85f), RoundedCornerShape(50))
                        .border(2.dp, JoyTheme.peach, RoundedCornerShape(50)),
                )
            }
        }
        // The streak form is built from a literal string with the streak, progress and total
        // inlined. The other form comes from the blocks_progress resource formatted with progress
        // and total.
        val label = if (showStreak && streak != null) {
            "موج $streak · $progress / $total"
        } else {
            stringResource(R.string.blocks_progress, progress, total)
        }
        // Placed after the track in the outer Box, so the label draws over the fill and stays
        // centred whatever the fraction.
        Text(
            text = label,
            color = palette.onPrimary,
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight = FontWeight.Black,
                letterSpacing = 0.6.sp,
            ),
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

// The header's labels are compiled content lambdas (HeaderLivesLabel, HeaderTrophyLabel,
// HeaderLevelLabel); these run them in place, as the pills' content. HeaderBar imports them by
// name, ahead of the classes.
private typealias LivesLabel = HeaderLivesLabel
private typealias TrophyLabel = HeaderTrophyLabel
private typealias LevelLabel = HeaderLevelLabel

/**
 * Each function passes its arguments to the matching alias above and invokes the result with the
 * current composer. The label's UI is emitted into the pill content lambda that called it.
 */
object HeaderLabels {
    @Composable
    fun HeaderLivesLabel(unlimited: Boolean, lives: Int, palette: JoyThemeColors) =
        LivesLabel(unlimited, lives, palette).invoke(currentComposer, 0)

    @Composable
    fun HeaderTrophyLabel(score: Int, palette: JoyThemeColors) =
        TrophyLabel(score, palette).invoke(currentComposer, 0)

    @Composable
    fun HeaderLevelLabel(level: Int, palette: JoyThemeColors) =
        LevelLabel(level, palette).invoke(currentComposer, 0)
}

/** material3's Text with all its parameters, under a name that the compiled labels can call. */
@JvmName("LabelText")
@Composable
fun LabelText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
) = Text(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration,
    textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style,
)
