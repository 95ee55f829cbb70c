/*
 * Shows a modal rating dialog in the theme's colours: a centred card holding a title, a subtitle,
 * a row of five tappable stars and two full-width buttons. Each control only calls the caller's
 * callback. The dialog keeps no state of its own and does not hide itself, so the caller decides
 * whether to stop showing it after any callback.
 */
package dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.theme.JoyTheme
import ui.components.ButtonSize
import ui.components.neonButton

/**
 * The rating prompt: a star (1 to 5) reports its rating, "later" asks again after the cooldown and
 * "no thanks" opts out. Closing the dialog counts as [onDismiss].
 */
@Composable
fun RateUsDialog(
    onRateClicked: (Int) -> Unit,
    onLaterClicked: () -> Unit,
    onMaybeLaterClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Colours are read once per composition and shared by the card, both texts and both buttons.
    val c = JoyTheme.joyThemeColors()
    // A back press or a tap outside the card calls onDismiss, but the dialog stays on screen until
    // the caller removes it from composition.
    Dialog(onDismissRequest = onDismiss) {
        // Background comes before border and padding, so both draw on the same 24 dp rounded shape
        // and the 20 dp padding sits inside the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(c.surface, RoundedCornerShape(24.dp))
                .border(1.2.dp, c.cardBorder, RoundedCornerShape(24.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "از بازی لذت می‌بری؟",
                style = MaterialTheme.typography.titleMedium.copy(color = c.textPrimary, fontWeight = FontWeight.Black),
                textAlign = TextAlign.Center,
            )
            Text(
                "با امتیازت به ما کمک کن",
                style = MaterialTheme.typography.bodySmall.copy(color = c.textMuted),
                textAlign = TextAlign.Center,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each star captures its own loop value, so tapping the third star reports 3. No
                // star is marked as selected, and a single tap reports the rating at once.
                for (rating in 1..5) {
                    Text("⭐", fontSize = 30.sp, modifier = Modifier.clickable { onRateClicked(rating) })
                }
            }
            neonButton("بعداً", onLaterClicked, Modifier.fillMaxWidth(), containerColor = c.chip, textColor = c.textPrimary, size = ButtonSize.Medium)
            // The first button calls onLaterClicked and this one calls onMaybeLaterClicked; muted
            // colours set this one apart.
            neonButton("نه، ممنون", onMaybeLaterClicked, Modifier.fillMaxWidth(), containerColor = c.surfaceSoft, textColor = c.textMuted, size = ButtonSize.Medium)
        }
    }
}
