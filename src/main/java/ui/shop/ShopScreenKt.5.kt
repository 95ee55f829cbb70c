package ui.shop

import android.support.v4.media.session.b_2
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ui.components.ButtonSize
import ui.components.neonButton

@Composable
fun FreeCoinsCard(
    coins: Long,
    remaining: Int,
    onClick: () -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    // This one source feeds both the pressed-state read below and the card's clickable, so the
    // card's own press drives the shrink animation.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Shrinks to 98% while pressed over 110 ms. On a 360dp-wide card that is about 7dp narrower.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.98f else 1f,
        animationSpec = tween(110),
        label = "freeCoinsPress"
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(22.dp),
                ambientColor = colors.cardShadow,
                spotColor = colors.cardShadow
            )
            .clip(RoundedCornerShape(22.dp))
            .background(colors.gradientCard)
            .border(
                1.5.dp,
                colors.emerald.copy(alpha = 0.45f),
                RoundedCornerShape(22.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(colors.emerald.copy(alpha = 0.16f))
                .border(
                    1.dp,
                    colors.emerald.copy(alpha = 0.3f),
                    RoundedCornerShape(15.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text("🎬", fontSize = 22.sp)
        }
        Spacer(Modifier.width(14.dp))
        // The weighted column takes all leftover width, pushing the button to the far end of the
        // row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "سکهٔ رایگان",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Black
                )
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = "+${b_2.r(coins)} سکه با تماشای یک تبلیغ",
                style = MaterialTheme.typography.bodySmall.copy(color = colors.textSecondary)
            )
            Spacer(Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(colors.chip)
                    .padding(horizontal = 9.dp, vertical = 3.dp)
            ) {
                // Nothing here checks remaining. At 0 or below the chip still shows the number,
                // and the card stays clickable.
                Text(
                    text = "امروز $remaining بار باقی مانده",
                    style = MaterialTheme.typography.labelSmall.copy(color = colors.textMuted),
                    fontSize = 10.sp
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        // The button gets the same onClick as the card, so both start the same action.
        neonButton(
            text = "تماشا",
            onClick = onClick,
            buttonSize = ButtonSize.Medium,
            darkColor = colors.emerald,
            minFontSize = Color.White,
            whiteColor = colors.emerald.copy(alpha = 0.4f)
        )
    }
}

/**
 * The icon is rendered as text, so an emoji character fits here.
 */
@Composable
fun PerkRow(icon: String, text: String) {
    val colors = JoyTheme.joyThemeColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceSoft)
            .border(
                1.dp,
                colors.cardBorder,
                RoundedCornerShape(14.dp)
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colors.mint.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center
        ) {
            Text(icon, fontSize = 16.sp)
        }
        Text(
            text = text,
            style = MaterialTheme.typography.titleSmall,
            color = colors.textPrimary,
            fontWeight = FontWeight.Bold
        )
    }
}
