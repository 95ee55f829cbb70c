/*
 * Renders a premium-status strip in Compose from the expiry time that SaveManager holds. It reads
 * the expiry millis and the current clock, and returns with no UI once the period has ended.
 * Otherwise it derives whole days left and a short date label, which feed a row made of a badge, a
 * two-line text column and a fixed sticker. The clock is read directly, so the remaining time
 * changes only when this function recomposes.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.SaveManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * PremiumActiveBanner — strip shown while the premium period stored in [SaveManager]
 * is still running; renders nothing once it has expired.
 */
@Composable
fun PremiumActiveBanner(
    saveManager: SaveManager,
    modifier: Modifier
) {
    val expiresAt = saveManager.premiumUntilMillis
    val now = System.currentTimeMillis()
    
    // Checking the difference treats both the exact moment of expiry and any earlier expiry value
    // as expired.
    if (expiresAt - now <= 0L) {
        // already expired – don't render anything
        return
    }
    
    val themeColors = JoyTheme.joyThemeColors
    // Integer division truncates toward zero. For example, 36 hours left is 129,600,000 ms, and
    // dividing by 86,400,000 gives 1 day. With 23 hours left the result is 0, which the branch at
    // the second text line handles.
    val daysLeft = ((expiresAt - now) / (24L * 60L * 60L * 1000L)).toInt()

    // Formats the day and abbreviated month with the "fa" locale tag. SimpleDateFormat uses the
    // default time zone, and a new formatter is built on each composition.
    val expiresAtText = SimpleDateFormat("d MMM", Locale.forLanguageTag("fa"))
        .format(Date(expiresAt))

    // The same shape is used for both the clip and the border, so the border follows the rounded
    // corners.
    val myShape = RoundedCornerShape(16.dp)
    
    // The caller's modifier is applied first, and full width, clipping, background and padding are
    // chained after it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(myShape)
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        themeColors.amber.copy(alpha = 0.22f),
                        themeColors.emerald.copy(alpha = 0.18f)
                    )
                )
            )
            .border(
                width = 1.5.dp,
                color = themeColors.amber.copy(alpha = 0.55f),
                shape = myShape
            )
            .padding(horizontal = 12f.dp, vertical = 10f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ── Crown badge ──
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(themeColors.amber.copy(alpha = 0.22f))
                .border(1.dp, themeColors.amber.copy(alpha = 0.50f), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text("👑", fontSize = 18.sp)
        }

        // Keeps a fixed gap between the badge and the text column.
        Spacer(modifier = Modifier.width(10f.dp))

        // ── Text column ──
        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f)) {
            // The column's weight(1f) gives it the width left over after the badge and sticker.
            // Its single-line texts therefore ellipsize instead of pushing the sticker out of the
            // row.
            Text(
                text = "پریمیوم فعال است",
                color = themeColors.textPrimary,
                fontWeight = FontWeight.Black,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall
            )
            
            // A daysLeft of 0 means less than a full day remains, so a fixed phrase replaces the
            // number.
            val expireTextLine = if (daysLeft >= 1) {
                "$daysLeft روز دیگر • تا $expiresAtText"
            } else {
                "کمتر از یک روز • تا $expiresAtText"
            }
            
            Text(
                text = expireTextLine,
                color = themeColors.textSecondary,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // ── "Repurchase not possible" sticker ──
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(themeColors.emerald.copy(alpha = 0.16f))
                .padding(horizontal = 10.dp, vertical = 5.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The sticker text is limited to one line and clipped rather than ellipsized when
            // space runs out.
            Text(
                text = "خرید دوباره ممکن نیست",
                color = themeColors.emerald,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                overflow = TextOverflow.Clip,
                maxLines = 1
            )
        }
    }
}
