package ui.shop

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme

// The mission row: an icon medallion, a label, a progress bar and a count or a check mark.

@Composable
internal fun MissionRow(icon: String, label: String, current: Int, target: Int) {
    val theme = JoyTheme.joyThemeColors()
    // The fill eases instead of jumping.
    val fraction by animateFloatAsState(
        targetValue = (current.toFloat() / target).coerceIn(0f, 1f),
        animationSpec = tween(400, easing = FastOutSlowInEasing),
        label = "missionP",
    )
    // Uses the raw counts, not the animated fraction, so the medallion, label and badge switch
    // style at once while the bar is still easing. Counts past the target also count as done.
    val done = current >= target
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // A 32dp icon medallion, accent-tinted when done.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (done) {
                        // The accent tint fades from 0.22 to 0.10 alpha top to bottom, keeping the
                        // done medallion subtle behind the icon.
                        Brush.verticalGradient(listOf(
                            JoyTheme.accent.copy(alpha = 0.22f),
                            JoyTheme.accent.copy(alpha = 0.10f),
                        ))
                    } else {
                        Brush.verticalGradient(listOf(theme.surfaceHigh, theme.surfaceLow))
                    },
                )
                .border(
                    1.dp,
                    if (done) JoyTheme.accent.copy(alpha = 0.28f) else theme.outline,
                    RoundedCornerShape(10.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(icon, fontSize = 15.sp)
        }
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                color = if (done) theme.highlight else theme.textSecondary,
                fontWeight = if (done) FontWeight.Bold else FontWeight.Normal,
            ),
        )
        // A progress pill with a gradient fill.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(10.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(theme.trackBackground)
                .border(1.dp, theme.trackBorder, RoundedCornerShape(6.dp))
                .padding(2.dp),
        ) {
            // The width is a fraction of the track's inner width, after the 2dp padding on each
            // side. At 3/6 the fill covers half of it. Its 6dp height is the 10dp track minus that
            // padding, so it fills the track vertically.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .height(6.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        if (done) {
                            // A full-strength accent sweep marks a finished mission. Unfinished
                            // ones get only a faint highlight tint, so the two states stay
                            // distinct even at similar widths.
                            Brush.horizontalGradient(listOf(
                                JoyTheme.accent,
                                JoyTheme.accentEnd,
                            ))
                        } else {
                            Brush.horizontalGradient(listOf(
                                theme.highlight.copy(alpha = 0.18f),
                                theme.highlight.copy(alpha = 0.10f),
                            ))
                        },
                    ),
            )
        }
        // Count badge, showing a check mark when done.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50.dp))
                .background(
                    if (done) JoyTheme.accent.copy(alpha = 0.14f) else theme.surfaceHigh,
                )
                .border(
                    1.dp,
                    if (done) JoyTheme.accent.copy(alpha = 0.22f) else theme.outline,
                    RoundedCornerShape(50.dp),
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // While in progress, this reads as "current/target", for example "2/5". Once done, a
            // check mark replaces it, so an overshoot such as "7/5" is never shown.
            Text(
                text = if (done) "✓" else "$current/$target",
                color = if (done) theme.highlight else theme.textMuted,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontWeight = FontWeight.Black,
                    fontSize = 11.sp,
                ),
            )
        }
    }
}
