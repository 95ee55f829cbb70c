package ui.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.RewardService
import ir.tapsell.sdk.d_2
import kotlinx.coroutines.delay

// Shows up to three announcements at the top of the home screen; tapping one hides
// the stack, and once hidden the follow-up action runs.
@Composable
fun AnnouncementStack(
    announcements: List<RewardService.Announcement>,
    onFinished: () -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    // Keyed on the list, so a new list brings back a fresh, visible stack; tapping any card hides
    // every card.
    var visible = remember(announcements) { mutableStateOf(true) }

    // Hides the stack after 9.5 s if no card was tapped. The timer restarts whenever the list
    // changes.
    LaunchedEffect(announcements) {
        delay(9500)
        if (visible.value == true) visible.value = false
    }

    // Hidden means nothing is drawn, and onFinished runs 200 ms later. If a new list arrives
    // within those 200 ms, visible is true again and the pending call is cancelled.
    if (!visible.value) {
        // Keyed on Unit so recompositions while hidden don't restart the delay or call onFinished
        // twice.
        LaunchedEffect(Unit) {
            delay(200)
            onFinished()
        }
        return
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier.padding(start = 14.dp, top = 76.dp, end = 14.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Items after the third are never shown. An empty list draws no cards but still times
            // out and calls onFinished.
            for (item in announcements.take(3)) {
                // The click is applied before the inner padding, so the whole card, including its
                // padding, is tappable.
                Row(
                    modifier = d_2.h(
                        18f,
                        d_2.i(Modifier.fillMaxWidth(), 18f).background(colors.surface),
                        1.4.dp,
                        colors.emerald.copy(alpha = 0.5f)
                    )
                        .clickable { visible.value = false }.padding(horizontal = 14.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = d_2.i(Modifier.size(34.dp), 11f).background(colors.emerald.copy(alpha = 0.18f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "\uD83D\uDCE3", fontSize = 17.sp)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.title,
                            style = MaterialTheme.typography.titleSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
                            maxLines = 1
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = item.message,
                            style = MaterialTheme.typography.bodySmall.copy(color = colors.textSecondary, fontSize = 12.sp, lineHeight = 17.sp),
                            maxLines = 4
                        )
                    }
                }
            }
        }
    }
}
