package ui.shop

import android.support.v4.media.session.NumberFormatter
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.SaveManager
import ir.tapsell.sdk.LayoutHelpers

@Composable
fun RecordPreviewCard(saveManager: SaveManager) {
    val colors = JoyTheme.joyThemeColors()
    // The milestone level is read once per composition and reused for both the chest label and its
    // reward, so the two always refer to the same level.
    val milestoneLevel = saveManager.nextRecordMilestoneLevel()
    // The reward shown in the chest strip is looked up for exactly this milestone level.
    val milestoneReward = saveManager.milestoneRewardFor(milestoneLevel)
    // A best level of zero means no record run exists, so the deepest-level stat falls back to the
    // no-record text instead of formatting level 0.
    val hasRecord = saveManager.getRecordBestLevel() > 0

    // Padding comes last in the chain, so the surface colour and border fill the whole rounded
    // card and only the content is inset by 16dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(12.dp, RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // عنوان کارت + بج سقف نامحدود
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("🏁", fontSize = 24.sp)
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(
                            stringResource(R.string.record_preview_title),
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Black,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            stringResource(R.string.record_leaderboard_note),
                            color = colors.textMuted,
                            fontSize = 10.5.sp
                        )
                    }
                }

                // بج سقف نامحدود
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(colors.sky.copy(alpha = if (colors.isDark) 0.22f else 0.12f))
                        .border(1.dp, colors.sky.copy(alpha = 0.5f), RoundedCornerShape(50.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    Text("∞", color = colors.sky, fontWeight = FontWeight.Black, fontSize = 16.sp)
                }
            }

            // توضیح کوتاه
            Text(
                stringResource(R.string.record_preview_body),
                color = colors.textSecondary,
                fontSize = 12.sp,
                lineHeight = 19.sp
            )

            // ردیف آمار رکوردها — با تم
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both stats take weight 1f, so they split the row width equally whatever their
                // text length.
                recordStat(
                    modifier = Modifier.weight(1f),
                    label = stringResource(R.string.stat_best_run),
                    value = NumberFormatter.formatNumber(saveManager.getRecordBestScore()),
                    color = JoyTheme.peach
                )
                // The level formatting helper runs only when a record exists, and the prefix
                // string is passed to it as it stands.
                recordStat(
                    modifier = Modifier.weight(1f),
                    label = stringResource(R.string.stat_deepest_level),
                    value = if (hasRecord) LayoutHelpers.formatLevel(saveManager.getRecordBestLevel(), "موج ")
                    else stringResource(R.string.record_no_best),
                    color = colors.sky
                )
            }

            // نوار «صندوق موج بعدی»
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.amber.copy(alpha = if (colors.isDark) 0.16f else 0.10f))
                    .border(1.dp, colors.amber.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // SpaceBetween keeps the chest label at the start and the reward at the far end of
                // the strip.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The milestone level fills the format argument of the chest string resource.
                    Text(
                        stringResource(R.string.record_next_chest, milestoneLevel),
                        color = colors.textSecondary,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The reward is shown with a leading plus sign because it is a gain.
                    Text(
                        "+${NumberFormatter.formatNumber(milestoneReward)} 🪙",
                        color = colors.amber,
                        fontWeight = FontWeight.Black,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
