package ui.shop

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dialogs.RateUsDialog
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.AppConfigRepository
import ir.cyvinex.blockboom.data.GameMode
import kotlin.text.isBlank

@Composable
fun ModeOption(
    modifier: Modifier,
    icon: String,
    title: String,
    subtitle: String,
    selected: Boolean,
    accentColor: Color,
    onClick: () -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    val shape = RoundedCornerShape(16.dp)
    val border = if (selected) accentColor else c.cardBorder
    // The selected tint is stronger on dark backgrounds (22% vs 12% alpha) so the accent stays
    // visible there.
    val bg = if (selected) accentColor.copy(alpha = if (c.isDark) 0.22f else 0.12f) else c.surface
    // Clip comes before background and border so both follow the 16dp rounded corners. The
    // selected card also gets a 1.6dp border instead of 1dp.
    Box(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(
                width = if (selected) 1.6.dp else 1.dp,
                color = border,
                shape = shape
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = icon, fontSize = 20.sp)
            Spacer(modifier = Modifier.width(8.dp))
            // Weight gives the text all the width left after the icon. This keeps the check mark
            // pinned to the end, and the subtitle is cut to one ellipsized line.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = c.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = subtitle,
                    color = c.textMuted,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (selected) {
                Text(
                    text = "✓",
                    color = accentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}

/**
 * Stateless: the caller owns the current mode. Exactly one option is marked, the one equal to
 * mode.
 */
@Composable
fun ModeSelector(
    mode: GameMode,
    onModeSelected: (GameMode) -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both options take weight 1, so they split the row equally after the 10dp gap.
        ModeOption(
            modifier = Modifier.weight(1f),
            icon = "🎯",
            title = stringResource(R.string.mode_stage),
            subtitle = stringResource(R.string.mode_stage_sub),
            selected = mode == GameMode.STAGE,
            accentColor = c.emerald,
            onClick = { onModeSelected(GameMode.STAGE) }
        )
        ModeOption(
            modifier = Modifier.weight(1f),
            icon = "🏁",
            title = stringResource(R.string.mode_record),
            subtitle = stringResource(R.string.mode_record_sub),
            selected = mode == GameMode.RECORD,
            accentColor = c.sky,
            onClick = { onModeSelected(GameMode.RECORD) }
        )
    }
}

@Composable
fun RateUsPrompt(
    onAction: () -> Unit,
    onOpenRate: (Int) -> Unit,
    onLater: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val configuredUrl by AppConfigRepository.rateUrl.collectAsState()

    // Keyed on Unit, so this refresh is requested once per appearance of the prompt. Because
    // rateUrl is collected as state, a changed URL recomposes this function.
    LaunchedEffect(Unit) {
        AppConfigRepository.checkForUpdatesIfDue()
    }

    // Without a configured rate URL there is nothing to show; hand control back right away.
    if (configuredUrl.isBlank()) {
        // Keyed on Unit, so onAction runs once when this branch enters composition, not on every
        // recomposition. A direct call here would be a side effect in the middle of composition.
        LaunchedEffect(Unit) {
            onAction()
        }
        return
    }

    // Closing the dialog is reported as onLater, the same as the "later" button. Only the "maybe
    // later" button reports onDismiss.
    RateUsDialog(
        onRateClicked = { rating ->
            onOpenRate(rating)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(configuredUrl)))
        },
        onLaterClicked = onLater,
        onMaybeLaterClicked = onDismiss,
        onDismiss = onLater
    )
}
