package ui.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.cyvinex.blockboom.R
import app.theme.JoyTheme
import ui.components.IconKind

// Home screen action buttons laid out in three rows of two.
@Composable
internal fun ActionButtonRow(
    onShop: () -> Unit,
    onUpgrade: () -> Unit,
    onLeaderboard: (() -> Unit)?,
    onStats: (() -> Unit)?,
    onSupport: (() -> Unit)?,
    onReferral: (() -> Unit)?,
) {
    // One spacing value drives both the gaps between rows and the gaps inside each row, so the
    // grid stays even in both directions.
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // === ROW 1 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weights split each row evenly after the gap. A 360dp-wide row gives each
            // button (360 − 6) / 2 = 177dp.
            ActionButton(
                icon = "🛒",
                title = stringResource(R.string.shop),
                subtitle = "سکه و اسکین",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF047857), Color(0xFF065F46)),
                ),
                textColor = JoyTheme.brightBlue,
                onClick = onShop,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.SHOP,
            )

            // Both this button and the referral button set highlight; the other four use the
            // default.
            ActionButton(
                icon = "⚡",
                title = stringResource(R.string.upgrade),
                subtitle = "قدرت بیشتر",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFEF3C7), Color(0xFFF59E0B)),
                ),
                textColor = Color.White,
                onClick = onUpgrade,
                modifier = Modifier.weight(1f),
                highlight = true,
                iconKind = IconKind.UPGRADE,
            )
        }

        // === ROW 2 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            ActionButton(
                icon = "🏆",
                title = "لیدربرد",
                subtitle = "برترین\u200cها",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF0369A1), Color(0xFF075985)),
                ),
                textColor = Color.White,
                onClick = onLeaderboard,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.TROPHY,
            )
            
            // onLeaderboard, onSupport, onStats and onReferral are nullable and passed straight to
            // onClick, so ActionButton must accept a null handler.
            ActionButton(
                icon = "🎧",
                title = "پشتیبانی",
                subtitle = "تیکت و کمک",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF0F766E), Color(0xFF115E59)),
                ),
                textColor = JoyTheme.brightBlue,
                onClick = onSupport,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.SUPPORT,
            )
        }

        // === ROW 3 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            ActionButton(
                icon = "📊",
                title = stringResource(R.string.stats_title),
                subtitle = stringResource(R.string.stats_records),
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF7C3AED), Color(0xFF5B21B6)),
                ),
                textColor = Color.White,
                onClick = onStats,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.TROPHY,
            )

            ActionButton(
                icon = "🎁",
                title = "دعوت",
                subtitle = "سکه بگیر",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFDE68A), Color(0xFFD97706)),
                ),
                textColor = Color.White,
                onClick = onReferral,
                modifier = Modifier.weight(1f),
                highlight = true,
                iconKind = IconKind.GIFT
            )
        }
    }
}

/**
 * Kept small so that two weighted buttons still fit side by side on narrow screens.
 */
private val spacing = 6.dp
