/*
 * Renders a scrollable statistics and achievements screen from values kept in a SaveManager.
 * StatsScreen stacks a title, a records section and a totals section, each made of StatRow cards
 * under a StatSection heading. It then shows an empty-state note when no runs are recorded, a
 * progress heading, a two-column grid of AchievementChip cells, and a back button that calls
 * onBack. All figures come from saveManager, directly or through an Achievements built from it,
 * and are read again on every composition. The scroll position is the only state the screen
 * remembers.
 */
package ui.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.Achievement
import ir.cyvinex.blockboom.data.Achievements
import ir.cyvinex.blockboom.data.SaveManager
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import ui.components.ButtonSize
import ui.components.neonButton
import android.support.v4.media.session.NumberFormatter

/**
 * One grid cell for an achievement, showing its emoji, title and coin reward, styled gold when
 * unlocked and muted when locked. The caller passes a weighted modifier so that two chips share a
 * row equally.
 */
@Composable
fun AchievementChip(achievement: Achievement, unlocked: Boolean, modifier: Modifier) {
    val colors = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    val title = context.getString(achievement.titleRes)
    // The alpha dims only the emoji; the title and reward lines are muted through their colours
    // instead.
    val alpha = if (unlocked) 1f else 0.42f
    // The locked background is a gradient between two copies of the same colour, so both branches
    // of the if give the background call a Brush.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (unlocked) colors.gradientGoldSoft else Brush.horizontalGradient(listOf(colors.surfaceSoft, colors.surfaceSoft)),
            )
            .border(
                1.dp,
                if (unlocked) colors.amber.copy(alpha = 0.5f) else colors.cardBorder,
                RoundedCornerShape(14.dp),
            )
            .padding(horizontal = 8.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(achievement.emoji, fontSize = 20.sp, color = colors.textPrimary.copy(alpha = alpha))
        val typ = MaterialTheme.typography
        Spacer(Modifier.height(4.dp))
        // The title wraps to at most two lines and ends with an ellipsis beyond that, which keeps
        // the chips in a row close in height.
        Text(
            title,
            style = typ.labelSmall.copy(
                color = if (unlocked) colors.onGold else colors.textMuted,
                fontWeight = FontWeight.Black,
            ),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(2.dp))
        // Unlocked chips put the coin count inside the ach_unlocked_short string; locked chips
        // show a lock emoji followed by the same formatted count.
        Text(
            if (unlocked) stringResource(R.string.ach_unlocked_short, NumberFormatter.formatNumber(achievement.coins))
            else "🔒 " + NumberFormatter.formatNumber(achievement.coins),
            style = typ.labelSmall.copy(
                color = if (unlocked) colors.onGold.copy(alpha = 0.9f) else colors.textMuted,
                fontSize = 10.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/** Icon, label and value row of the stats dashboard. */
@Composable
fun StatRow(icon: String, label: String, value: String, accent: Boolean = false) {
    // The outer vertical padding comes before clip and background, so it stays transparent and
    // forms the gap between stacked rows. The padding after border insets the content. accent
    // swaps the card gradient for a translucent emerald one and colours the value emerald.
    val colors = JoyTheme.joyThemeColors()
    val typ = MaterialTheme.typography
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (accent) Brush.horizontalGradient(
                    listOf(
                        colors.emerald.copy(alpha = 0.22f),
                        colors.emerald.copy(alpha = 0.06f),
                    ),
                )
                else colors.gradientCard,
            )
            .border(
                1.dp,
                if (accent) colors.emerald.copy(alpha = 0.45f) else colors.cardBorder,
                RoundedCornerShape(14.dp),
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(colors.surfaceSoft),
            contentAlignment = Alignment.Center,
        ) { Text(icon, fontSize = 16.sp) }
        Spacer(Modifier.size(12.dp))
        // weight(1f) gives the label all the width left after the icon and value are measured,
        // which pushes the value to the row's end; a long label wraps rather than squeezing the
        // value.
        Text(label, modifier = Modifier.weight(1f), style = typ.bodyMedium.copy(color = colors.textSecondary, fontSize = 14.sp))
        Text(
            value,
            style = typ.titleSmall.copy(
                color = if (accent) colors.emerald else colors.textPrimary,
                fontWeight = FontWeight.Black,
                fontSize = 15.sp,
            ),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Emerald heading text placed above each group of StatRow cards.
 */
@Composable
fun StatSection(colors: JoyThemeColors, title: String) {
    Text(
        title,
        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleSmall.copy(color = colors.emerald, fontWeight = FontWeight.Black),
    )
}

/**
 * onBack is invoked only from the back button at the bottom of the scrolling column.
 */
@Composable
fun StatsScreen(saveManager: SaveManager, onBack: () -> Unit) {
    val colors = JoyTheme.joyThemeColors()
    val typ = MaterialTheme.typography
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.gradientBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(20.dp))
            Text(
                stringResource(R.string.stats_title),
                modifier = Modifier.fillMaxWidth(),
                style = typ.headlineSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.stats_subtitle),
                modifier = Modifier.fillMaxWidth(),
                style = typ.bodySmall.copy(color = colors.textMuted),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(18.dp))

            StatSection(colors, stringResource(R.string.stats_records))
            // The deepest level is the only accented row and is shown through the my_level string
            // rather than as a bare number.
            StatRow("🏅", stringResource(R.string.stat_deepest_level), stringResource(R.string.my_level, saveManager.statDeepestLevel), accent = true)
            // The combo is shown as the raw number with a "×" suffix, not passed through NumberFormatter.formatNumber
            // like the other counts.
            StatRow("🔥", stringResource(R.string.stat_best_combo), "${saveManager.statBestCombo}×")
            StatRow("⭐", stringResource(R.string.stat_best_run), NumberFormatter.formatNumber(saveManager.statBestRunScore))

            Spacer(Modifier.height(16.dp))
            StatSection(colors, stringResource(R.string.stats_totals))
            StatRow("🎮", stringResource(R.string.stat_runs), NumberFormatter.formatNumber(saveManager.statRuns))
            StatRow("🚩", stringResource(R.string.stat_levels_cleared), NumberFormatter.formatNumber(saveManager.statLevelsCleared))
            StatRow("🧱", stringResource(R.string.stat_blocks), NumberFormatter.formatNumber(saveManager.statBlocksDestroyed))
            // When no shots have been fired the row shows a dash, so statAccuracy is called only
            // after at least one shot. Otherwise the row prints the accuracy with two decimals,
            // for example 0.8765 as 0.88, then a slash and the formatted shot count. String.format
            // uses the default locale, so the decimal separator follows the device.
            StatRow(
                "🎯",
                stringResource(R.string.stat_accuracy),
                if (saveManager.statShotsFired <= 0) "—" else "${"%.2f".format(saveManager.statAccuracy())} / ${NumberFormatter.formatNumber(saveManager.statShotsFired)}",
            )
            StatRow("🪙", stringResource(R.string.stat_coins_earned), NumberFormatter.formatNumber(saveManager.statCoinsEarned))
            val pt = stringResource(R.string.stat_play_time)
            val v = saveManager.statPlaySeconds
            // Weeks and days, days and hours, or hours (and minutes below ten hours)
            val t = if (v <= 0) "—" else {
                // Integer division truncates, so anything under an hour gives h = 0, and seconds
                // left over after whole minutes are dropped.
                val h = v / 3600
                val m = (v % 3600) / 60
                // Worked cases: 3725 s gives h = 1 and m = 2, which takes the hours-and-minutes
                // branch. 40000 s gives h = 11, so the minutes are dropped. 700000 s gives h = 194
                // and d = 8, shown as 1 week and 1 day, with the remaining hours dropped.
                when {
                    h >= 24 -> {
                        val d = h / 24
                        if (d >= 7) "${d / 7} هفته و ${d % 7} روز" else "$d روز و ${h % 24} ساعت"
                    }
                    h >= 10 -> "$h ساعت"
                    else -> "$h ساعت و $m دقیقه"
                }
            }
            StatRow("⏱️", pt, t)
            StatRow("🌍", stringResource(R.string.stat_total_score), NumberFormatter.formatNumber(saveManager.totalScore))

            Spacer(Modifier.height(20.dp))
            // The note appears only when statRuns is exactly zero, and it sits below the rows,
            // which still render their zeros and dashes.
            if (saveManager.statRuns == 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(colors.surface)
                        .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        stringResource(R.string.stats_empty),
                        modifier = Modifier.fillMaxWidth(),
                        style = typ.bodySmall.copy(color = colors.textMuted),
                        textAlign = TextAlign.Center,
                    )
                }
            }

            Spacer(Modifier.height(18.dp))
            // The Achievements object built here supplies the unlocked and total counts for the
            // heading and the unlocked flag for each chip.
            val ach = Achievements(saveManager)
            Text(
                stringResource(R.string.ach_progress, ach.unlockedCount(), ach.total()),
                modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                style = typ.titleSmall.copy(color = colors.emerald, fontWeight = FontWeight.Black),
            )
            // Achievements in rows of two; a lone last chip is padded with an empty cell
            for (row in Achievement.entries.chunked(2)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (achievement in row) {
                        AchievementChip(achievement, ach.isUnlocked(achievement), Modifier.weight(1f))
                    }
                    // The spacer fills the second weighted slot; without it, the lone chip's
                    // weight(1f) would stretch that chip across the whole row.
                    if (row.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // The back button is full width and calls onBack; the spacer after it leaves room
            // below it at the end of the scroll.
            neonButton(
                text = stringResource(R.string.back),
                onClick = onBack,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                baseCol = colors.surfaceSoft,
                glow = colors.emerald,
                size = ButtonSize.Large,
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}
