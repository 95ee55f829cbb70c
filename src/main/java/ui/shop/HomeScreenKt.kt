package ui.shop

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.components.AppIcon
import ui.components.IconKind

val ButtonHeight: Dp = 54.dp
val spacing: Dp = 6.dp

@Composable
fun ActionButton(
    icon: String,
    label: String,
    sub: String,
    gradient: Brush,
    color: Long,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = false,
    iconKind: IconKind?
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Pressing shrinks the whole button to 92% with a bouncy spring. This is the only press
    // feedback, because the ripple is turned off below.
    val scale by animateFloatAsState(
        if (isPressed) 0.92f else 1f,
        spring(dampingRatio = 0.65f, stiffness = 420f),
        label = "actionScale"
    )
    // When enabled is true, the button uses dark amber text on a light background. Otherwise the
    // text is white. The flag only changes colours and does not block onClick.
    val textColor = if (enabled) Color(0xFF78350F) else Color.White
    val subColor = (if (enabled) Color(0xFF92400E) else Color.White).copy(alpha = 0.78f)
    // Clip comes before background so the gradient takes the 18dp rounded corners. The border is
    // drawn afterwards with the same shape.
    Box(
        modifier = modifier
            .height(ButtonHeight)
            .graphicsLayer {
                // Scaling in graphicsLayer leaves the measured size alone, so neighbours do not
                // shift while the button is pressed.
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(18.dp))
            .background(gradient)
            .border(
                1.2.dp,
                Color.White.copy(alpha = if (enabled) 0.6f else 0.22f),
                RoundedCornerShape(18.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(Color.White.copy(alpha = if (enabled) 0.26f else 0.18f))
                    .border(1.dp, Color.White.copy(alpha = 0.26f), RoundedCornerShape(11.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A non-null iconKind takes priority, and the icon string is then ignored.
                if (iconKind != null) {
                    AppIcon(
                        iconKind,
                        if (enabled) Color(0xFF78350F) else Color.White,
                        null,
                        18.dp,
                        2.1.dp
                    )
                } else {
                    Text(icon, fontSize = 17.sp)
                }
            }
            // The label and sub line heights (18 + 12 = 30sp) fit inside the 54dp button. Each
            // line is cut to one line with an ellipsis rather than wrapping.
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                Text(
                    label,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.2.sp,
                        lineHeight = 18.sp
                    )
                )
                Text(
                    sub,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = subColor,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}
